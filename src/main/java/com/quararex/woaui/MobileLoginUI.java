/*
 * Builds Android alert dialogs for a phone-number login flow and passes the entered values to
 * OpenAPI. customMobileLogin wraps the caller's callback so that a result code of
 * ERR_CODE_NEED_INPUT_VALIDATE_CODE opens the validation-code dialog instead of reaching the
 * caller, and then opens the mobile-number dialog. Every dialog is built inside a Runnable posted
 * to mHandler, so the public methods can be called from any thread while views are created on the
 * main looper. The country list lives in the static countryCodeMap and the spinner's default index
 * in the static curr, and both are shared by all calls. Cancelling either input dialog reports
 * ERR_CODE_BEEN_CANCELED through the callback.
 */
package com.quararex.woaui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quararex.woa.android.Country;
import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CustomMobileLoginCallBack;

import java.util.Map;

public class MobileLoginUI {
   
    /**
     * Result code that OpenAPI passes back when a validation code must be entered; the wrapper
     * built in customMobileLogin intercepts it instead of forwarding it.
     */
    private static final int ERR_CODE_NEED_INPUT_VALIDATE_CODE = -10801102;
   /**
    * Code sent to the callback when the user presses the negative button in either input dialog,
    * with the message text taken from OpenAPI.getStatusText.
    */
   private static final int ERR_CODE_BEEN_CANCELED = -10801017;
    
    /**
     * Filled only by customMobileLogin when showCountryList is true. getCountryCnName reads it for
     * the spinner entries, and getCountryCodeByCnName reads it for the reverse lookup.
     */
    private static Map<String,Country> countryCodeMap;
    /**
     * Index of the spinner entry whose country code matches OpenAPI.getCountryCode.
     * getCountryCnName sets it and the spinner uses it as the initial selection; it keeps its last
     * value when no entry matches.
     */
    private static int curr=0;
    /**
     * Bound to the main looper, so the posted dialog builders run on the UI thread whichever
     * thread calls the public methods.
     */
    private static android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
    
    /**
     * Starts the flow. The caller's callBack receives every result except the validation-code
     * request, which is answered by showing the code dialog with the uuid from that result. The
     * mobile-number dialog opens with needUI true and no prefilled number.
     */
    public static void customMobileLogin(final CustomMobileLoginCallBack callBack, boolean  showCountryList, final Context ctx, String attributes ) {
        if ( showCountryList ) {
            // Loaded before the dialog is posted, so the spinner built later inside the Runnable
            // of showInputMobileNum can read it.
            countryCodeMap = OpenAPI.getCountryCodes(ctx);
        }
        
        CustomMobileLoginCallBack tmpCallBack = new CustomMobileLoginCallBack() {
            @Override
            public void callBack(int code, String message,
                    String uuid, String sessionId) {
                // Only this first code request is intercepted. showInputValidateCode receives the
                // unwrapped callBack, so any later result from the code login goes straight to the
                // caller.
                if(code == ERR_CODE_NEED_INPUT_VALIDATE_CODE) {
                    Log.v(TAG, "uuid=" + uuid);
                    showInputValidateCode(ctx,callBack, uuid);
                } else {
                    callBack.callBack(code, message, uuid, sessionId);
                }
            }
        };
        showInputMobileNum(tmpCallBack, showCountryList, ctx, true , "" , attributes);
    }
    
    /**
     * Entry point for callers that already hold a uuid and need only the validation-code dialog.
     * Results go straight to callBack, without the interception done in customMobileLogin.
     */
    public static void customMobileLoginShowValidateCode(CustomMobileLoginCallBack callBack, Context ctx, String uuid) {
        showInputValidateCode(ctx, callBack, uuid);
    }
   
    
    
    /**
     * 获取国家名称中文数组并设置默认值
     * @param ctx
     * @return
     */
    public final static String[] getCountryCnName(Context ctx){
        final String countryCode = OpenAPI.getCountryCode(ctx);
        
        // Entries come out in the map's iteration order, so index i in retArr and the value stored
        // in curr refer to the same Country. For example, if the matching country is third in that
        // order, curr becomes 2.
        Object [] countrys = countryCodeMap.values().toArray();
        
        int size = countryCodeMap.size();
        String[] retArr = new String[size];
        for(int i = 0; i < size; i++) {
            retArr[i] = ((Country)countrys[i]).getCnName();
            if(countryCode.equals(((Country)countrys[i]).getCode())) {
                curr=i;
            }
        }
        
        return retArr;
    }
    
    /**
     * 通过国家中文名称获取国家编码
     * @param ctx
     * @param cnname
     * @return
     */
    public final static String getCountryCodeByCnName(Context ctx,String cnname){
        // Falls back to "86" when no name is given, when no list has been loaded, or when the name
        // is not a key in countryCodeMap.
        if(cnname == null) return "86";
        if(countryCodeMap == null) return "86";
        Country country = countryCodeMap.get(cnname);
        return country == null ? "86" : country.getCode();
    }
    
    /**
     * Posts the mobile-number dialog, which has a title row, an optional country spinner and a
     * text field, plus OK and Cancel buttons. On OK the trimmed number is joined to the country
     * code as code-dash-number; for example "86" and "12345" give "86-12345". needUI and
     * attributes pass through unchanged to OpenAPI.customMobileLogin.
     */
    public static void showInputMobileNum(final CustomMobileLoginCallBack callBack, final boolean  showCountryList, final Context ctx,final boolean  needUI, final String mobile, final String attributes){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                   
                final TableLayout tableLayout = new TableLayout(ctx);
                tableLayout.setStretchAllColumns(true);
                tableLayout.setPadding(10, 0, 10, 0);
                
                /******* 标题 *******/
                TableRow tableRow1 = new TableRow(ctx);
                tableRow1.setGravity(Gravity.CENTER_HORIZONTAL);
                
                TextView tvMobileTitle = new TextView(ctx);
                tvMobileTitle.setText("请输入手机号码");
                tableRow1.addView(tvMobileTitle);
                
                tableLayout.addView(tableRow1, new  TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
                /******* 国家编码下拉框 *******/
                Log.d(TAG, "showCountryList "+ showCountryList );
                // If building the spinner throws, the error is printed and the row is left out.
                // The OK handler then falls back to the default code, because its own spinner
                // lookup is wrapped in a try/catch that swallows the failure.
                if ( showCountryList ) {
                     TableRow tableRow2 = new TableRow(ctx);
                     tableRow2.setGravity(Gravity.CENTER_HORIZONTAL);
                     try {
                         final Spinner countryCodeSpinner = new Spinner(ctx);
                         ArrayAdapter<String> countryCodeAdapter = new ArrayAdapter<String>(
                                 ctx, android.R.layout.simple_spinner_item,
                                 getCountryCnName(ctx));
                         countryCodeSpinner.setAdapter(countryCodeAdapter);
                         // Ids 101 and 102 let the OK handler find the field and the spinner again
                         // through tableLayout.findViewById.
                         countryCodeSpinner.setId(102);
                         // curr was set by getCountryCnName while the adapter above was being
                         // built, so the selection matches the device's country code whenever one
                         // matched.
                         countryCodeSpinner.setSelection(curr, true);
                         tableRow2.addView(countryCodeSpinner);
                         
                         tableLayout.addView(tableRow2,new TableLayout.LayoutParams(
                                 ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }
                
                /******* 手机号码输入框 *******/
                TableRow tableRow3 = new TableRow(ctx);
                tableRow3.setGravity(Gravity.CENTER_HORIZONTAL);
                
                final EditText etMobile = new EditText(ctx);
                etMobile.setOnKeyListener(new View.OnKeyListener() {                  
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean ret = false;
                        // Every Enter key event is consumed by returning true, so it neither
                        // inserts a newline nor reaches the dialog.
                        if(keyCode == android.view.KeyEvent.KEYCODE_ENTER){
                            String mobileNum = etMobile.getText().toString().trim();
                            if(!TextUtils.isEmpty(mobileNum)){
                                etMobile.setText("");
                                tableLayout.findViewById(101).requestFocus(); 
                            }
                            ret = true;
                        }
                        return ret;
                    }
                });
                etMobile.setId(101);
                if(!TextUtils.isEmpty(mobile)){
                    etMobile.setText(mobile);
                }
                tableRow3.addView(etMobile);
                
                tableLayout.addView(tableRow3,new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
                AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
                mAlert.setTitle("请输入手机号码");
                mAlert.setView(tableLayout);
                final DialogInterface.OnClickListener finalPosBtnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        final EditText etMobileNum = (EditText) tableLayout.findViewById(101);
                        String mobileNum = etMobileNum.getText().toString().trim();
                        
                        String countryCode = "86" ;//默认编码
                        if (showCountryList ) {
                            try {
                             // 获取编码
                                Spinner countryCodeSpinner = (Spinner) tableLayout.findViewById(102);
                                // The selected item is one of the name strings supplied by
                                // getCountryCnName, and getCountryCodeByCnName turns it back into
                                // a code.
                                String countryName = (String) countryCodeSpinner.getSelectedItem();
                                countryCode = getCountryCodeByCnName(ctx, countryName);
                            } catch (Exception e1) {
                            }
                        }
                        // An empty number shows a message box whose OK reopens this dialog from
                        // scratch with the same settings and an empty field. The spinner then
                        // starts again at curr rather than at the previous choice.
                        if(TextUtils.isEmpty(mobileNum)) {
                            AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
                            mAlert.setMessage("请输入手机号码");
                            mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    showInputMobileNum(callBack,showCountryList, ctx,true ,"", attributes);
                                }
                            });
                            mAlert.show();
                        } else {
                            OpenAPI.customMobileLogin(callBack, countryCode +"-"+ mobileNum, needUI , ctx, attributes );            
                        }
                    }
                };
                mAlert.setPositiveButton("确定", finalPosBtnClickListener);
                mAlert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        callBack.callBack(  ERR_CODE_BEEN_CANCELED, OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED), null, null);
                    }
                });
                // Back-button dismissal is blocked, so the only exits are the two buttons. Each
                // button leads to the callback, an OpenAPI call or another dialog.
                mAlert.setCancelable(false);
                mAlert.show();
            }
        });
    }
    
    /**
     * Posts the validation-code dialog, built like the mobile-number one. OK sends the trimmed
     * code and the uuid to OpenAPI.validateCodeLogin with the last argument true. An empty code
     * shows a message whose OK reopens this dialog with the same uuid.
     */
    public static void showInputValidateCode(final Context ctx,final CustomMobileLoginCallBack callBack,final String uuid){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final TableLayout tableLayout = new TableLayout(ctx);
                    
                tableLayout.setStretchAllColumns (true);
                tableLayout.setPadding(10, 0, 10, 0);
                
                /******* 标题 *******/
                TableRow tableRow1 = new TableRow(ctx);
                tableRow1.setGravity(Gravity.CENTER_HORIZONTAL);
                
                TextView tvValidateCodeTitle = new TextView(ctx);
                tvValidateCodeTitle.setText("请输入验证码");
                tableRow1.addView(tvValidateCodeTitle);
                
                tableLayout.addView(tableRow1, new  TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
                
                /******* 验证码输入框 *******/
                TableRow tableRow2 = new TableRow(ctx);
                tableRow2.setGravity(Gravity.CENTER_HORIZONTAL);
                
                final EditText etValidateCode = new EditText(ctx);
                etValidateCode.setOnKeyListener(new View.OnKeyListener() {
                    
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean ret = false;
                        if(keyCode == android.view.KeyEvent.KEYCODE_ENTER){
                            String validateCode = etValidateCode.getText().toString().trim();
                            if(!TextUtils.isEmpty(validateCode)){
                                etValidateCode.setText("");
                                tableLayout.findViewById(111).requestFocus();  
                            }
                            ret = true;
                        }
                        return ret;
                    }
                });
                etValidateCode.setId(111);
                tableRow2.addView(etValidateCode);
                
                tableLayout.addView(tableRow2,new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                
                
                AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
                mAlert.setTitle("请输入验证码");
                mAlert.setView(tableLayout);
                final DialogInterface.OnClickListener finalPosBtnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String validateCode = etValidateCode.getText().toString().trim();
                        if(TextUtils.isEmpty(validateCode)) {
                            AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
                            mAlert.setMessage("请输入验证码");
                            mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    showInputValidateCode(ctx,callBack,uuid);
                                }
                            });
                            mAlert.show();
                        } else {
                            OpenAPI.validateCodeLogin(callBack, uuid, validateCode, ctx ,true);
                        }
                    }
                };
                mAlert.setPositiveButton("确定", finalPosBtnClickListener);
                mAlert.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        callBack.callBack(ERR_CODE_BEEN_CANCELED, OpenAPI.getStatusText(ERR_CODE_BEEN_CANCELED), null,null);
                    }
                });
                mAlert.setCancelable(false);
                mAlert.show();
            }
        }) ;
    }
    
    /**
     * Calls OpenAPI.appFunction synchronously on the calling thread. Only for the two result codes
     * below does it post a dialog offering OpenAPI.downloadApp; any other code produces no UI, and
     * nothing is returned to the caller.
     */
    public static void appFunction(final Context ctx, String functionName) {
        String errMsg = null;
        int code = OpenAPI.appFunction(ctx, functionName); 
        if(code == -10801810) {
            errMsg = "是否下载安装盛大通行证Android版？";
        } else if(code == -10801820) {
            errMsg = "是否下载升级盛大通行证Android版？";
        } 
        
        // Copied into a final local because errMsg is reassigned, and an anonymous Runnable can
        // capture only final or effectively final locals.
        final CharSequence msg = errMsg;
        if(errMsg != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    AlertDialog.Builder mAlert = new AlertDialog.Builder(ctx);
                    mAlert.setTitle("下载盛大通行证Android版");
                    mAlert.setMessage(msg);
                    mAlert.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            OpenAPI.downloadApp(ctx);
                        }
                    });
                    mAlert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    mAlert.setCancelable(false);
                    mAlert.show();
                }
            });
        } 
    }
    
    
    /**
     * Log tag used by the debug and verbose messages above.
     */
    public static final String TAG = "MobileLoginUI";
    
}
