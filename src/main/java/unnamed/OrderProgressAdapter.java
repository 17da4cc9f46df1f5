/*
 * Renders the rows of an order progress timeline from pipe-separated strings holding a title,
 * content and an optional date. A row's content is shown one of three ways: with a marker phrase
 * highlighted, as up to four thumbnails that open a photo dialog when tapped, or as plain text.
 * Row 0 is styled as the current step, with colors chosen by the status passed to configure. Row 1
 * colors its second line by that status, and later rows are grayed. configure must run before rows
 * are shown so that status and the fragment manager are set.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brametix.R;
import com.brametix.chaojisong.ui.dialog.LookingPhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderProgressAdapter extends BaseListAdapter<String> {
 private static final String TAG = "yn3";
 /**
  * Recreated on every thumbnail tap, so it holds only the most recently shown dialog.
  */
 private LookingPhotoDialog photoDialog;
 private FragmentManager fragmentManager;

 /**
  * Rebuilt on each getView call from the four thumbnail views of the row being bound.
  */
 private List<ImageView> imageViews;
 private List<String> items;

 /**
  * Set by configure. Values 1 and 3 pick the color_ff9800 style and 2 and 4 pick colorPrimary; any
  * other value, including the default 0, falls back to color_ff9800.
  */
 private int status;

 public OrderProgressAdapter(Context context, List<String> items) {
     super(context, items);
     this.items=items;
 }

 /**
  * Opens the viewer at the tapped image using fragmentManager from configure, so configure must
  * run before any thumbnail is tapped.
  */
 private void showPhotoDialog(String[] imgUrls, final int position, View v) {
     photoDialog = new LookingPhotoDialog();
     photoDialog.setPhotos(imgUrls, position);
     if (!photoDialog.isAdded()) {
         photoDialog.show(fragmentManager, "");
     }
 }

 public void configure(FragmentManager fragmentManager,int status) {
     this.status=status;
     this.fragmentManager = fragmentManager;
 }


 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
     View view =null;
     if (convertView == null) {
         // Inflated without a parent. A recycled convertView is reused as is, so the state of its
         // views is reset explicitly below.
         view=inflater.inflate(R.layout.item_order_details_progress, null);;
     }else{
         view=convertView;
     }
     TextView title= ViewHolderHelper.get(view,R.id.item_order_details_progress_title);
     TextView progressContent = ViewHolderHelper.get(view,R.id.item_order_details_progress_content);
     TextView progressDate = ViewHolderHelper.get(view,R.id.item_order_details_progress_date);
     View progressLine = ViewHolderHelper.get(view,R.id.item_order_details_progress_line);
     View progressLineTwo = ViewHolderHelper.get(view,R.id.item_order_details_progress_line_two);
     ImageView progressImg = ViewHolderHelper.get(view,R.id.item_order_details_progress_img);

     ImageView iv_one = ViewHolderHelper.get(view,R.id.iv_one);
     ImageView iv_two = ViewHolderHelper.get(view,R.id.iv_two);
     ImageView iv_three = ViewHolderHelper.get(view,R.id.iv_three);
     ImageView iv_four = ViewHolderHelper.get(view,R.id.iv_four);

     imageViews=new ArrayList<>();
     imageViews.add(iv_one);
     imageViews.add(iv_two);
     imageViews.add(iv_three);
     imageViews.add(iv_four);
     // A recycled row may still show images and click handlers from another item, so all four
     // views are hidden and unhooked before binding.
     for (ImageView imageView : imageViews) {
         imageView.setVisibility(View.GONE);
         imageView.setOnClickListener(null);
     }
     // Splits on '|': "A|B|C" gives title A, content B and date C. Each item needs at least two
     // parts for content[1]. With only two parts, the date view keeps whatever text it already
     // had.
     String[] content = items.get(position).split("\\u007C");
     title.setText(content[0]);
     if(content.length==3){
         progressDate.setText(content[2]);
     }

     if (content[1].contains("取件密码")){
         SpannableStringBuilder builder = new SpannableStringBuilder(content[1]);
         ForegroundColorSpan redSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary));
         // The span starts at the first occurrence of the marker and covers nine characters: the
         // marker's four plus the five that follow it.
         builder.setSpan(redSpan, content[1].indexOf("取件密码"), content[1].indexOf("取件密码") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         progressContent.setText(builder);
     }else if (content[1].contains("http://res.delivery.example/")){
         // Content containing the image host is treated as a comma-separated list of URLs, one per
         // thumbnail, so at most four URLs fit the four views.
         final String[] imgs = content[1].split(",");
         for (int i=0;i<imgs.length;i++){
             ImageView imgView = imageViews.get(i);
             imgView.setVisibility(View.VISIBLE);
             ImageLoader2.getInstance();
             ImageLoader2.loadImage(context,imgs[i],imgView,R.drawable.img_loading);
             // Copies the loop index into a final local so that each click lambda opens the dialog
             // at its own image.
             final int j=i;
             //弹窗查看
             imgView.setOnClickListener((v)->   this.showPhotoDialog(imgs,j,v));
         }
     }else {
         progressContent.setText(content[1]);
     }


     // The first row gets the highlighted colors, and its second line is painted white.
     if (position == 0) {
         title.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
         progressDate.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
         progressContent.setTextColor(ColorUtils.getColor(R.color.gray_333333));
         progressLineTwo.setBackgroundColor(ColorUtils.getColor(R.color.color_ffffff));
         switch (status) {
             case 1:
             case 3:
                 progressLine.setBackgroundColor(ColorUtils.getColor(R.color.color_ff9800));
                 progressImg.setImageDrawable(ColorUtils.getDrawable(R.drawable.shape_yellow_progress));
                 break;
             case 2:
             case 4:
                 progressLine.setBackgroundColor(ColorUtils.getColor(R.color.colorPrimary));
                 progressImg.setImageDrawable(ColorUtils.getDrawable(R.drawable.shape_currend_progress));
                 break;
             default:
                 progressLine.setBackgroundColor(ColorUtils.getColor(R.color.color_ff9800));
                 progressImg.setImageDrawable(ColorUtils.getDrawable(R.drawable.shape_yellow_progress));
                 break;
         }
     } else {
         title.setTextColor(ColorUtils.getColor(R.color.gray_999999));
         progressDate.setTextColor(ColorUtils.getColor(R.color.gray_999999));
         progressContent.setTextColor(ColorUtils.getColor(R.color.gray_999999));
         progressLine.setBackgroundColor(ColorUtils.getColor(R.color.gray_999999));
         if (position == 1) {
             // Row 1 paints its second line with the same status color that row 0 uses for its
             // main line.
             switch (status) {
                 case 1:
                 case 3:
                     progressLineTwo.setBackgroundColor(ColorUtils.getColor(R.color.color_ff9800));
                 break;
                 case 2:
                 case 4:
                     progressLineTwo.setBackgroundColor(ColorUtils.getColor(R.color.colorPrimary));
                 break;
                 default:
                     progressLineTwo.setBackgroundColor(ColorUtils.getColor(R.color.color_ff9800));
                 break;
             }
         } else {
             progressLineTwo.setBackgroundColor(ColorUtils.getColor(R.color.gray_999999));
         }
         progressImg.setImageDrawable(ColorUtils.getDrawable(R.drawable.shape_gray_progress));
     }

     // The last row hides its main line. Other rows set it visible again because a recycled view
     // may have had it hidden.
     if(position==items.size()-1){
         progressLine.setVisibility(View.INVISIBLE);
     }else{
         progressLine.setVisibility(View.VISIBLE);
     }

     return view;
 }


}
