/*
 * Shows a chosen address, lets the user type extra detail, and returns both to the calling screen.
 * initIntent reads the name, address, coordinates, building and address type from the launching
 * intent, findView binds the views, and logic then builds the displayed address and titles from
 * those fields. The confirm button returns a result and closes; back closes without one.
 */
package com.brametix.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametix.BaseActivity;
import com.brametix.Constant;
import com.brametix.R;

public class AddressComplementAct extends BaseActivity implements View.OnClickListener {

    private TextView tvAddress;
    private EditText editText;
    private Button btnEnsure;
    private ImageView back;
    private TextView title;

    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private int code;
    private TextView addressTitle;
    private String building;
    private String totalAddress;

    /**
     * A null or empty name shows the address alone; otherwise it is "name(address)", e.g. name "X"
     * and address "Y" give "X(Y)", and this combined text is what confirm returns.
     */
    @Override
    protected void logic() {
        if (TextUtils.isEmpty(name)){
            totalAddress = address;
        }else {
            totalAddress = name+"("+address+")";
        }
        tvAddress.setText(totalAddress);
        // Only ADDRESS_TYPE_ACCEPT_CODE gives the receiving titles; any other value, including a
        // missing extra read as 0, gives the sending titles.
        if (code == Constant.ADDRESS_TYPE_ACCEPT_CODE){
            title.setText("补充收件地址");
            addressTitle.setText("您的收件地址是：");
        }else {
            title.setText("补充寄件地址");
            addressTitle.setText("您的寄件地址是：");
        }
    }

    @Override
    protected void setAllClick() {
        btnEnsure.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The intent is read before the views are found, and logic needs both done before it runs.
        initIntent();
        findView();
    }

    private void findView() {
        tvAddress = (TextView) findViewById(R.id.tv_address);
        editText = (EditText) findViewById(R.id.tv_detail_address);
        btnEnsure = (Button) findViewById(R.id.btn_ensure);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        addressTitle = (TextView) findViewById(R.id.tv_address_title);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_address_complement);
    }

    private void initIntent() {
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        // A missing coordinate becomes 0 and is passed back as 0.
        latitude = getIntent().getDoubleExtra("latitude",0);
        longitude = getIntent().getDoubleExtra("longitude",0);
        code = getIntent().getIntExtra(Constant.ADDRESS_TYPE,0);
        building = getIntent().getStringExtra("building");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ensure:
                Intent intent = new Intent();
                // Returns the combined display text, not the raw address; detail_address is
                // whatever was typed and may be empty.
                intent.putExtra("address",totalAddress);
                intent.putExtra("detail_address",editText.getText().toString());
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                intent.putExtra("building",building);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.back:
                // Closing without setResult leaves the caller with RESULT_CANCELED, so it does not
                // act on this screen.
                finish();
                break;
            default:
                break;
        }
    }
}
