/*
 * Shows city names as tappable tags in a flow layout, in a full-width window anchored to the
 * bottom of the screen. setCities supplies both the names and the window height and must come
 * before view creation, because setupTagAdapter builds the adapter from that list and onStart
 * sizes the window from that height. Tapping a tag passes its city to the CityPickListener and
 * closes the dialog at once. The close icon closes it without a callback.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brametix.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import androidx.annotation.Nullable;
import unnamed.ColorUtils;

public class ScreenCityDialog extends DialogFragment implements android.view.View.OnClickListener {

    private List<String> cities;
    private TagFlowLayout tagLayout;
    private TagAdapter tagAdapter;
    private ScreenCityDialog.CityPickListener cityPickListener;
    /**
     * Height in pixels handed to setLayout in onStart; it stays 0 unless setCities is called.
     */
    private int windowHeight;

    public interface CityPickListener {
        void onCityPicked (String city);
    }

    @Override
    public void onClick (android.view.View v) {
        // Only the close icon registers this class as its click listener, so every other id falls
        // through to the no-op default.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;

        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        android.view.View view = inflater.inflate(R.layout.select_city_view, null);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout);
        // Tag clicks go to onTagSelected, which reads the city at the same position the adapter
        // used to build the tag.
        tagLayout.setOnTagClickListener(this::onTagSelected);
        setupTagAdapter();

        return view;
    }

    private void setupTagAdapter () {
        tagAdapter = new TagAdapter<String>(cities) {
            @Override
            public android.view.View getView (FlowLayout parent, int position, String s) {

                // These margins and the padding below are raw pixels, not dp, so tag spacing
                // varies with screen density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 15, 10, 15);
                TextView textView = new TextView(getActivity());
                textView.setPadding(20, 5, 20, 5);// 设置内边距

                textView.setText(s);
                // setTextSize with a single float uses sp units, and the single-line setting with
                // end ellipsis keeps long names to one row.
                textView.setTextSize(13);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                try {
                    // The color selector is parsed from XML for every tag; if parsing fails, the
                    // stack trace is printed and the tag keeps the TextView's default text color.
                    ColorStateList colorStateList = ColorStateList.createFromXml(getResources(), getResources()
                            .getXml(R.xml.selector_item_type_text_color));
                    textView.setTextColor(colorStateList);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                textView.setBackgroundResource(R.drawable.select_city_bg);
                textView.setLayoutParams(layoutParams);

                return textView;
            }
        };
        tagLayout.setAdapter(tagAdapter);
    }

    @Override
    public void onStart () {
        super.onStart();
        //调整尺寸和位置
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        if (getDialog().getWindow() != null) {
            // Full screen width and the caller-given height, pinned to the bottom edge by the
            // gravity set next.
            getDialog().getWindow().setLayout(dm.widthPixels,
                    windowHeight);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        //去背景
        getDialog().getWindow().setBackgroundDrawable(ColorUtils.getDrawable(R.drawable.transparent_bg));
    }

    /**
     * 选择城市的 监听回调
     */
    public void setCityPickListener (ScreenCityDialog.CityPickListener listener) {
        cityPickListener = listener;
    }

    /**
     * 设置城市列表
     */
    public void setCities (List<String> cities, int windowHeight) {
        this.cities = cities;
        this.windowHeight = windowHeight;
    }

    private boolean onTagSelected (android.view.View view, int position, FlowLayout parent) {
        // cityPickListener must have been set. The callback runs before dismiss, so it receives
        // the city while the dialog is still showing.
        cityPickListener.onCityPicked(cities.get(position));
        dismiss();
        return true;
    }
}
