/*
 * Makes the same two statistics requests as TongJiUtils and handles their replies the same way,
 * differing only in where msgText is declared. getJson uses the TONGJI base and shows a re-login
 * popup on status "1"; getMusicJson uses the MUSICCOUNT base and opens LoginActivity instead. Both
 * ask GetTokenUtils for a new token on status "2", show the server message on "fail", and
 * otherwise act by type. Results go to the caller's Handler as codes 1 or -1, 2 or -2, and 3 or 5,
 * or appear as toasts.
 */
package com.belsafen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belsafen.LoginActivity;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TongJiUtils2 {

    private Context context;
    /**
     * Target for the integer result codes; negative codes mean the like or favourite reply text
     * did not match.
     */
    private Handler handler;
    /**
     * Only getJson uses this, as the view that the MyPopu popup attaches to.
     */
    private View view;

    /**
     * @param context
     * @param handler 接收结果消息
     * @param view    弹窗所依附的视图
     */
    public TongJiUtils2(Context context, Handler handler, View view) {
        this.context = context;
        this.handler = handler;
        this.view = view;

    }

    /**
     * @param type       类型
     * @param content_id 地址中 传的值
     * @param comment_id 未使用
     */
    public void getJson(final String type, String content_id, String comment_id) {
        // All request data travels in the URL, so the params object stays empty.
        RequestParams requestParams = new RequestParams();

        // The query is built by plain concatenation, so the uid and token are read from
        // SharedPrefrenceUtils at the time of each call.
        new HttpMessageUtils(context).getGetMsg(UrlAndApiUtil.TONGJI + type + "&content_id=" + content_id + "&uid="+SharedPrefrenceUtils.getUid()+"&token="+SharedPrefrenceUtils.getToken(), requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.i("TAG", "-----------TONGJI----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Status "1" shows the re-login popup and "2" requests a new token. Both
                    // stop the flow here and skip the type checks below.
                    if (object.optString("status").equals("1")) {
                        new MyPopu(context, view).initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录", "退出登录", "");
                    } else if (object.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(context).getTokne();
                    }
                    // Any other status except "fail" is handled as success. A type not listed here does
                    // nothing.
                    else if (!object.optString("status").equals("fail")) {
                        if (type.equals("xiazai")) {
                            // A download reports back only through code 3; no toast is shown.
                            handler.sendEmptyMessage(3);
                        } else if (type.equals("fenxiang")) {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        } else if (type.equals("comment")) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        } else if (type.equals("dianzan")) {
                            // msgText accepts both a nested and a flat "msg", and only the exact
                            // success text counts.
                            if (msgText(object).equals("点赞成功")) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        } else if (type.equals("shoucang")) {
                            if (msgText(object).equals("收藏成功")) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(-2);
                            }
                        }
                    } else {
                        // Server-side failure shows the raw top-level "msg" as a toast.
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse failures leave both the UI and the Handler untouched.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @param type       类型
     * @param content_id 地址中 传的值
     * @param comment_id 未使用
     */
    public void getMusicJson(final String type, String content_id, String comment_id) {
        RequestParams requestParams = new RequestParams();

        LogUtils.e("type" + type);
        LogUtils.e("content_id" + content_id);
        LogUtils.e("uid" + SharedPrefrenceUtils.getUid());
        // Logs the full URL except its token part.
        LogUtils.e(UrlAndApiUtil.MUSICCOUNT + type + "&content_id=" + content_id + "&uid="+SharedPrefrenceUtils.getUid());
        new HttpMessageUtils(context).getGetMsg(UrlAndApiUtil.MUSICCOUNT + type + "&content_id=" + content_id + "&uid="+SharedPrefrenceUtils.getUid()+"&token="+SharedPrefrenceUtils.getToken(), requestParams, new HttpMessageUtils.JsonCallBack() {
            @Override
            public void getCallBack(String result) {
                Log.i("TAG", "-----------TONGJI----" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    Log.i("TAG", "-----------TONGJI----" + object.optString("msg"));
                    if (object.optString("status").equals("1")) {
                        // Status "1" starts LoginActivity through the stored context.
                        context.startActivity(new Intent().setClass(context, LoginActivity.class));
                    } else if (object.optString("status").equals("2")) {
                        Log.i("TAG", "--------------token失效------");
                        new GetTokenUtils(context).getTokne();
                    } else if (!object.optString("status").equals("fail")) {
                        if (type.equals("xiazai")) {
                            // Music downloads report code 5, distinct from the 3 used in getJson.
                            handler.sendEmptyMessage(5);
                        } else if (type.equals("fenxiang")) {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        } else if (type.equals("comment")) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        } else if (type.equals("dianzan")) {
                            // The reply text is shown to the user as well as checked.
                            Toast.makeText(context, msgText(object), Toast.LENGTH_SHORT).show();
                            if (msgText(object).equals("点赞成功")) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        } else if (type.equals("shoucang")) {

                            Toast.makeText(context, msgText(object), Toast.LENGTH_SHORT).show();

                            if (msgText(object).equals("收藏成功")) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(-2);
                            }
                        }
                    } else {
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Returns the nested msg.msg text when "msg" is an object, otherwise the top-level "msg"
     * string, or "" if the field is absent.
     */
    private static String msgText(JSONObject object) {
        JSONObject msg = object.optJSONObject("msg");
        return msg != null ? msg.optString("msg") : object.optString("msg");
    }
}
