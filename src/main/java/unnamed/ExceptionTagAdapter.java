/*
 * Binds one exception record to each list row: order number, status label, time, up to four
 * attachment images, user note, a flow of tag labels, avatar and name. Clicks on the row's content
 * area are forwarded, with the record and its position, to the base adapter's itemClickListener.
 * Null text fields are replaced with empty strings on the bean itself before display, so later
 * reads of those fields see "" instead of null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ExceptionTagListBean;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

//调单标签的视图类
public class ExceptionTagAdapter extends BaseAdapter2<ExceptionTagListBean> {

	private Context context;

	public ExceptionTagAdapter(Context context,
							   List<ExceptionTagListBean> lables) {
		super(lables);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_exception_tag_layout;
	}

	@Override
	protected void convert(BaseAdapter2<ExceptionTagListBean>.ViewHolder view, final int position, final ExceptionTagListBean lable) {
		//每个以及标签
		view.getView(R.id.ll_img_content).setOnClickListener(v -> onTagClicked(lable, position, v));
		//订单号
		TextView st_order_no = view.getView(R.id.st_order_no);
		lable.order_no = lable.order_no == null?"":lable.order_no;
		st_order_no.setText("订单号："+lable.order_no);
		//订单状态
		TextView st_order_status = view.getView(R.id.st_order_status);
		// Only status "2" (取货中, picking up) and status "3" (送货中, delivering) show a label; any
		// other value, or null, hides the view.
		if(lable.order_status != null){
			st_order_status.setVisibility(View.VISIBLE);
			if(lable.order_status.equals("2")){
				st_order_status.setText("取货中");
			}else if(lable.order_status.equals("3")){
				st_order_status.setText("送货中");
			}else {
				st_order_status.setVisibility(View.GONE);
			}
		}else {
			st_order_status.setVisibility(View.GONE);
		}


		//时间
		TextView tv_order_time = view.getView(R.id.tv_order_time);
		lable.exception_time = lable.exception_time == null?"":lable.exception_time;
		tv_order_time.setText(lable.exception_time);

		//订单图片
		ImageView iv_exception_one = view.getView(R.id.iv_exception_one);
		ImageView iv_exception_two = view.getView(R.id.iv_exception_two);
		ImageView iv_exception_three = view.getView(R.id.iv_exception_three);
		ImageView iv_exception_four = view.getView(R.id.iv_exception_four);
		// The order of this list decides which slot shows which attachment: index 0 goes to the
		// first slot, and so on.
		List<ImageView> exceptionImageViewList = new ArrayList<>();
		exceptionImageViewList.add(iv_exception_one);
		exceptionImageViewList.add(iv_exception_two);
		exceptionImageViewList.add(iv_exception_three);
		exceptionImageViewList.add(iv_exception_four);
		// exception_attachment is a comma-separated list of image paths, and each path fills the
		// ImageView at the same index.
		if (lable.exception_attachment != null){
			List<String> stringList = new ArrayList<>();
			String[] picLists = lable.exception_attachment.split(",");
			for(String path : picLists){
				stringList.add(path);
			}
			// All four slots are hidden first because row views are reused, and only slots with a
			// non-empty path are shown again. For "a.jpg,,b.jpg" the first and third slots are
			// shown, while the second and fourth stay hidden.
			for (ImageView exceptionImageView : exceptionImageViewList) {
				exceptionImageView.setVisibility(View.GONE);
			}

			if(stringList.size() > 0){
				for(int index = 0; index < stringList.size(); index++){
					ImageView imageView = exceptionImageViewList.get(index);
					if(!TextUtils.isEmpty(stringList.get(index))) {
						imageView.setVisibility(View.VISIBLE);
						ImageLoader2.loadImage(context, stringList.get(index), imageView, R.drawable.image_download_failed);
					}
				}
			}
		}else {
			iv_exception_one.setVisibility(View.GONE);
			iv_exception_two.setVisibility(View.GONE);
			iv_exception_three.setVisibility(View.GONE);
			iv_exception_four.setVisibility(View.GONE);
		}

		//用户备注
		TextView st_exception_content = view.getView(R.id.st_exception_content);
		if(!TextUtils.isEmpty(lable.exception_content)){
			st_exception_content.setVisibility(View.VISIBLE);
			lable.exception_content = lable.exception_content == null?"":lable.exception_content;
			st_exception_content.setText("用户备注："+lable.exception_content);
		}else {
			st_exception_content.setVisibility(View.GONE);
		}


		//标签列表
		XCFlowLayout layout = view.getView(R.id.fl_tag);
		// Old tag views are removed first so that a reused row does not keep the previous record's
		// tags.
		if (layout != null){
			layout.removeAllViews();
		}
		if (lable.exception_tag != null && lable.exception_tag.size() > 0) {


			// Every tag view created below shares this one LayoutParams object, with 10-pixel
			// margins on all sides.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(10, 10, 10, 10);
			int textColor = ContextCompat.getColor(context, R.color.white);

			for (int i = 0; i < lable.exception_tag.size(); i++) {
				ExceptionTagListBean.tagBean tagListBean = lable.exception_tag.get(i);
				TextView tagView = new TextView(context);
				tagView.setPadding(20, 10, 20, 10);
				tagView.setText(tagListBean.name);
				tagView.setTextSize(12);
				tagView.setEllipsize(TextUtils.TruncateAt.END);
				tagView.setSingleLine();
				tagView.setGravity(Gravity.CENTER);
				tagView.setTextColor(textColor);
				tagView.setBackgroundResource(R.drawable.bg_exception_tag);
				tagView.setLayoutParams(layoutParams);
				layout.addView(tagView,layoutParams);

			}
		}

		//头像
		ImageView imageView = view.getView(R.id.iv_img);
		// A null or empty avatar hides the view; R.drawable.default_avatar is passed only when
		// there is an avatar path to load.
		if (!TextUtils.isEmpty(lable.avatar)) {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader2.getInstance();
			ImageLoader2.loadAvatar(context, lable.avatar, imageView, R.drawable.default_avatar);
		} else {
			imageView.setVisibility(View.GONE);
		}

		//姓名
		TextView tv_name = view.getView(R.id.tv_name);
		lable.name = lable.name == null?"":lable.name;
		tv_name.setText(lable.name);

	}



	//标签被点击了
	private void onTagClicked(final ExceptionTagListBean data, final int position, View view) {
		// itemClickListener comes from the base adapter and must be set before any row is
		// clicked.
		itemClickListener.onItemClickListner(data,position);
	}
}
