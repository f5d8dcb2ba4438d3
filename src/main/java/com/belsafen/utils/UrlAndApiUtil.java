/*
 * Holds every server endpoint as a public static String, each built once at class load by putting
 * a path after BASEAPI. Callers use a field as it is, or add a value to its end. Fields ending in
 * "=" end in a query key, so the caller adds the value, for example USERINFO + uid. Fields ending
 * in "/" take an id as the next path part. The fields are not final, so code anywhere can reassign
 * them.
 */
package com.belsafen.utils;

/**
 * 网络请求的api总类
 */
public class UrlAndApiUtil {
    /**
     * BASEAPI already ends with "/", so each path below is added with no leading slash. The fields
     * below copy its value when the class initializes, so assigning a new BASEAPI later leaves
     * them unchanged.
     */
    public static String BASEAPI = "https://www.app.example/";
    public static String LOGIN = BASEAPI + "user/login";//登录的地址
    public static String CODE = BASEAPI + "user/sms";//获取验证码的地址
    public static String REGISTTER = BASEAPI + "user/reg";//注册
    public static String FORGETPWD = BASEAPI + "user/forgetpwd";//修改密码
    public static String SHUZHUYE = BASEAPI + "api/v2/book"; // 书主页的地址
    /**
     * The string ends at "cate_ids=", so the caller adds the category id value to its end.
     */
    public static String SGZ = BASEAPI + "api/v2/book/by_cate?cate_ids=";//按分类获取书的地址
    /**
     * The query already starts with "?token=", so the token is added to the end, and any further
     * parameter needs a leading "&".
     */
    public static String SHULIEBIAO = BASEAPI + "api/book/?" + "token=";  //书列表的地址
    /**
     * The string ends in "/", so the book id goes on as the next path part. SHUDETAILSS below does
     * the same under the v2 path.
     */
    public static String SHUDETAILS = BASEAPI + "api/book/";//书详情
    public static String SHUDETAILSS = BASEAPI + "api/v2/book/";//书详情
    public static String CLASSICS = BASEAPI + "api/v3/subject_book/";//专题书籍
    public static String SHUPINLUN = BASEAPI + "api/add_book_comment?uid=";//添加书评论
    public static String GEZHUYE = BASEAPI + "api/v2/music";//歌主页的地址
    public static String PGH = BASEAPI + "api/v2/music/by_cate";//按分类获取音频
    public static String PGHMORE = BASEAPI + "api/v2/music/by_cate?"+"cate_ids=";//按分类获取更多音频
    public static String GXQM = BASEAPI + "api/v2/music/by_sort?sort=id";//按更新排序的音频
    public static String HUODON =  BASEAPI+ "api/v2/activity_1111";//活动
    public static String RMPP =  BASEAPI+ "api/v2/music/by_sort?sort=collection";//按收藏排序的热门音频
    /**
     * The list is chosen by the cid value added after "cid=".
     */
    public static String MUSIC_COMMENT =BASEAPI+"api/music_comment?cid=";//音频评论列表
    public static String ADD_MUSIC_COMMENT =BASEAPI+"api/add_music_comment";//添加音频评论
    /**
     * The type value is added after "type=". MUSICCOUNT below works the same way on the music
     * path.
     */
    public static String TONGJI =  BASEAPI+ "api/bookCount?type=";//统计数量

    public static String MUSICCOUNT =  BASEAPI+ "api/musicCount?type=";//统计数量
    public static String SHOUCANG =  BASEAPI+ "api/collection?uid=";//收藏

    public static String USERINFO = BASEAPI +"api/member?uid=";//个人信息
    public static String WODEZHANGHU = BASEAPI +"api/account?uid=";//我的账户
    public static String CUSERINFO = BASEAPI +"api/editinfo";//修改个人信息
    public static String TUIGUANGDASHI = BASEAPI + "api/v2/share?uid=";//推广大使
    public static String MUSIC = BASEAPI + "api/music";//音乐列表里的内容
    public static String MUSICDETIAL = BASEAPI + "api/music/";//音乐详情

    public static String ZSHY = BASEAPI + "api/v2/vip_getpasswd"; // 赠送会员
    public static String ZSJL = BASEAPI + "api/v2/vip_send_list";//赠送记录
    public static String JHMY  = BASEAPI + "api/v2/vip_active";//激活会员
    public static String WXZF  = BASEAPI + "api/v2/vip_send";  //微信支付
    /**
     * YJMX and TXMX hold exactly the same URL.
     */
    public static String YJMX  = BASEAPI + "api/account";  //佣金明细
    public static String TXMX  = BASEAPI + "api/account";  //提现明细
    public static String YQMX  = BASEAPI + "user/below_line";  //邀请明细
    public static String SEARCH  = BASEAPI + "api/v4/search";  //搜索接口

    public static String SHUPINLUNLIEBIAO  = BASEAPI + "api/book_comment?cid=";  //书评论列表
    public static String TIXIAN  = BASEAPI + "pays/cash";  //提现
    public static String OLD  = BASEAPI + "user/checkphone";  //验证老手机
    public static String MSG_LISTS = BASEAPI + "user/msg_lists?uid=";  //消息列表
    public static String MSG_DELETE = BASEAPI + "user/msg_delete?uid=";  //删除消息
    public static String WECHATPAYC =  BASEAPI + "pays/app_pay";  //微信支付
    public static String ISVIP = BASEAPI+"api/vip_info";//是否VIP
    /**
     * This URL is not built from BASEAPI. It points at a separate plain-http host, and the message
     * id is added after "id=".
     */
    public static String MESSAGEDETAILS="http://static.example/app/messagedetails.html?id=";//消息详情h5
    public static String VERSION  = BASEAPI + "api/version";  //版本信息
    public static String LOGOUT  = BASEAPI + "user/logout";  //退出登录

    public static String MY_ACCOUNT = BASEAPI + "api/v2/user/account"; //新的我的账户

    public static String CASH_DETAIL = BASEAPI +"api/v2/user/cash_detail";//提现明细

    public static String MMPAYMKTTRANSFERS = BASEAPI +"pays/cash/mmpaymkttransfers";//一键提现

    public static String NEW_CURRICULUM_COLLECTION = BASEAPI +"api/v4/collection_book/add";//收藏的课程接口

    /**
     * This has the same path as MUSICCOUNT, without its "?type=" query.
     */
    public static String NEW_STORY_COLLECTION = BASEAPI +"api/musicCount";//添加收藏故事
    public static String MY_COLLECTION = BASEAPI +"api/v4/collection";//获取收藏的课程和故事列表
    public static String MUSICDETIAL_NEW  = BASEAPI + "api/v2/music/";  //音频新的接口
}
