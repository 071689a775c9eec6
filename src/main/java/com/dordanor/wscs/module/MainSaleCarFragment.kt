/*
 * Runs a form for selling a used car and submits it through DataCtrlClass.sellCar. The brand, the
 * description text and the photos come back from three child activities started with request codes
 * 100, 200 and 300. onActivityResult stores each returned string in a field and updates the label
 * that goes with it. The year and month come from a picker that initPicker builds, which must
 * happen before bt_year is tapped because timePickerView is lateinit. On confirm, any empty field
 * stops the submission, and a non-null callback result clears the whole form.
 */
package com.dordanor.wscs.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bigkoo.pickerview.TimePickerView
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.utils.MoneyEditText
import com.szw.framelibrary.base.MyBaseFragment
import kotlinx.android.synthetic.main.fragment_sale_car.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MainSaleCarFragment : MyBaseFragment(),View.OnClickListener {

    companion object {
        /**
         * Attaches an empty Bundle as arguments, so no values are passed in at creation.
         */
        fun newInstance(): MainSaleCarFragment {
            val f = MainSaleCarFragment()
            val args = Bundle()
            f.arguments = args
            return f
        }
    }

    /**
     * An empty string means no brand is chosen yet; it is set only from a request 100 result and
     * reset after a successful submit.
     */
    private var brandId=""
    private lateinit var timePickerView:TimePickerView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_sale_car, container, false)
        return rootView
    }

    override fun initView() {
        // Price input handling is set up before the toolbar and the picker.
        MoneyEditText.setPricePoint(view.ed_price)
        iniToolBar()
        initPicker()
    }
    private fun initPicker() {
        //年月时间选择器
        timePickerView = TimePickerView(activity , TimePickerView.Type.YEAR_MONTH)
        //控制时间范围
        timePickerView.setCyclic(false)
        // The selectable years run from 1990 to the calendar year read when the picker is built.
        timePickerView.setRange(1990,Calendar.getInstance().get(Calendar.YEAR))
        timePickerView.setOnTimeSelectListener { date ->
            year = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date)
            view.tv_year.text=SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date)
        }
    }

    private fun iniToolBar() {
        view.toolbar.setNavigationIcon(null)
        view.mTitle.text="我是车商"
    }

    override fun initEvent() {
        view.refreshLayout.setEnableLoadmore(false)
        view.bt_brand.setOnClickListener(this)
        view.bt_msg.setOnClickListener(this)
        view.bt_year.setOnClickListener(this)
        view.bt_img.setOnClickListener(this)
        view.bt_confirm.setOnClickListener(this)
    }
    /**
     * These hold the values returned by the child activities and are sent back to them as extras
     * when they are reopened.
     */
    private var msg=""
    var imgs=""
    var year=""
    override fun onClick(v: View?) {
        when(v){
            view.bt_brand->{
                // Passes the current brandId to BrandActivity as an extra; the answer arrives in
                // onActivityResult under code 100.
                startActivityForResult(Intent(activity,BrandActivity::class.java).putExtra("brandId",brandId),100)
            }
            view.bt_msg->{
                startActivityForResult(Intent(activity,EditTextMoreActivity::class.java).putExtra("msg",msg),200)
            }
            view.bt_year->{
                // The picker is set to today each time it opens, not to the last selection.
                timePickerView.setTime(Date())
                timePickerView.show()
            }
            view.bt_img->{
                startActivityForResult(Intent(activity,UploadImgActivity::class.java).putExtra("imgs",imgs),300)
            }
            view.bt_confirm->{
                // The checks run in a fixed order, and only the first empty field gets a toast
                // before the method returns.
                if(brandId.isEmpty()){
                    Toast.makeText(activity, "请选择品牌", Toast.LENGTH_SHORT).show()
                    return
                }
                if(year.isEmpty()){
                    Toast.makeText(activity, "请选择年限", Toast.LENGTH_SHORT).show()
                    return
                }
                if(msg.isEmpty()){
                    Toast.makeText(activity, "请填写使用经历", Toast.LENGTH_SHORT).show()
                    return
                }
                if(imgs.isEmpty()){
                    Toast.makeText(activity, "请上传车辆照片", Toast.LENGTH_SHORT).show()
                    return
                }
                if(view.ed_price.text.toString().isEmpty()){
                    Toast.makeText(activity, "请输入价格", Toast.LENGTH_SHORT).show()
                    return
                }
                if(view.ed_userName.text.toString().isEmpty()){
                    Toast.makeText(activity, "请填写联系人", Toast.LENGTH_SHORT).show()
                    return
                }
                if(view.ed_userPhone.text.toString().isEmpty()){
                    Toast.makeText(activity, "请填写联系人电话", Toast.LENGTH_SHORT).show()
                    return
                }
                // Price, name and phone are sent as the raw text the user typed; a null result
                // leaves the form filled so it can be sent again.
                DataCtrlClass.sellCar(activity,brandId,year,view.ed_price.text.toString(),msg,imgs,view.ed_userName.text.toString(),view.ed_userPhone.text.toString()){
                    if(it!=null){
                        brandId=""
                        view.tv_brandName.text=""
                        year=""
                        view.tv_year.text=""
                        view.ed_price.setText("")
                        msg=""
                        view.tv_msg.text=""
                        imgs=""
                        view.tv_img.text=""
                        view.ed_userName.setText("")
                        view.ed_userPhone.setText("")
                    }
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored and the old values stay; a missing intent or
        // extra gives an empty string, which clears that field.
        if(Activity.RESULT_OK==resultCode){
            if(requestCode==100){
                brandId= data?.getStringExtra("brandId")?:""
                view.tv_brandName.text= data?.getStringExtra("brandName")?:""
            }
            if(requestCode==200){
                msg= data?.getStringExtra("msg")?:""
                // The label shows a "filled in" marker only when text came back, and it stays
                // blank otherwise.
                view.tv_msg.text= if(msg.isEmpty()) "" else "已填写"
            }
            if(requestCode==300){
                imgs= data?.getStringExtra("imgs")?:""
                view.tv_img.text= if(imgs.isEmpty()) "" else "已上传"
            }
        }
    }
}
