/*
 * Builds the full request URLs for a remote HTTP API as public static strings, each made by
 * appending a path to one base address. The base comes from the api.address system property when
 * the class is initialised, falling back to a built-in default. Fields are initialised top to
 * bottom, so every later field sees the base already set. The fields are not final, so assigning a
 * new base later does not change URLs that were already built.
 */
package brinotia;

/**
 * Holds no instances or methods; callers read the static fields directly.
 */
public class UrlEntity {
    public static String ADDRESS_TEST = System.getProperty("api.address", "http://api.service-host.example:81/");                                       // 测试地址

    /**
     * Resolves to the base followed by users/login; every other field here is built the same way.
     */
    public static String LOGIN = ADDRESS_TEST + "users/login";                                          // 登录接口
    public static String LOGIN_Wechat = ADDRESS_TEST + "users/loginByWechat";                         // 微信登录
    public static String REGIST = ADDRESS_TEST + "users/regist";                                           // 注册接口
    /**
     * Ends with a slash, so any text appended to it becomes a further path segment rather than
     * part of checkUnique.
     */
    public static String CheckUnique = ADDRESS_TEST + "users/checkUnique/";
    public static String RequestAuCode = ADDRESS_TEST + "users/requestAuCode";                     // 发送验证码
    public static String CheckAuCode = ADDRESS_TEST + "users/checkAuCode";                          //验证验证码接口
    public static String ForgetPassword = ADDRESS_TEST + "users/forget";                                      //忘记密码
    public static String UpdatePassword = ADDRESS_TEST + "users/updatePassword";                  //更新密码
    public static String Login_Out = ADDRESS_TEST + "users/logout";                                        //注销
    public static String Update_Info = ADDRESS_TEST + "users/updateInfo";                            //更新用户信息
    public static String GetUser_Info = ADDRESS_TEST + "users/getUserInfo";                            //获取用户信息

    /**
     * Ordinary file uploads and video uploads go to separate paths under fs.
     */
    public static String File_UpLoad = ADDRESS_TEST + "fs/upload";                                        //文件上传
    public static String Video_File_UpLoad = ADDRESS_TEST + "fs/uploadVideo";                    //视频文件上传
    /**
     * Ends with a slash, like File_DownLoad below, so appended text becomes the last path segment
     * under fs/video.
     */
    public static String Video_Play = ADDRESS_TEST + "fs/video/";
    public static String File_DownLoad = ADDRESS_TEST + "fs/file/";                                        //文件下载

    /**
     * Ends with a question mark, so any text appended here forms the query string, written as
     * key=value pairs joined by &.
     */
    public static String Focus_Somebody = ADDRESS_TEST + "focus?";                                        //关注他人
    public static String Subscribe_Somebody = ADDRESS_TEST + "subscribe?";                        //订阅他人
    public static String Focus_List = ADDRESS_TEST + "focus/getList";                                //关注列表
    public static String Subscribe_GetList = ADDRESS_TEST + "subscribe/getList";                //订阅列表
    /**
     * Same path as Search_User below, except that this one has no trailing slash.
     */
    public static String Search_Users = ADDRESS_TEST + "users/search";                                         // 搜索用户
    public static String SLIDE = ADDRESS_TEST + "slide";                                                                // 轮播图

    /**
     * Each leaderboard has a total and a month variant, and both end in a slash so a further
     * segment can follow.
     */
    public static String BEST_IN = ADDRESS_TEST + "best_in/total/";                                                // 高手榜
    public static String BEST_IN_MOUTH = ADDRESS_TEST + "best_in/month/";                            // 高手榜月榜
    public static String Points_Rank = ADDRESS_TEST + "pointsRank/total/";                            // 人气榜-总积分
    public static String Points_Rank_Mouth = ADDRESS_TEST + "pointsRank/month/";            // 人气榜
    public static String Cost_Rank = ADDRESS_TEST + "costRank/total/";                                    // 土豪榜
    public static String Cost_Rank_MOUTH = ADDRESS_TEST + "costRank/month/";                //土豪月榜
    /**
     * Fixed path with no trailing slash, so it is used exactly as built.
     */
    public static String GetRandomModel = ADDRESS_TEST + "users/getRandomModel";            // 为他找一枚

    public static String Search_User = ADDRESS_TEST + "users/search/";                               // 搜索用户
    public static String GetUserTipList = ADDRESS_TEST + "tips/getUserTipList/";                  // 用户的动态列表仅限模特
    public static String GetUserSubscribeList = ADDRESS_TEST + "tips/getUserSubscribeList/";    //获取某人订阅列表
    public static String GetUserTAskList = ADDRESS_TEST + "tips/getUserMissionList/";                    // 获取某人任务列表
    public static String GetModelState_Detail = ADDRESS_TEST + "tips/getDetail/";                         //获取模特动态详情
    public static String GetFollowTipList = ADDRESS_TEST + "tips/getFollowTipList/";                    // 获取某人关注的模特动态列表
    public static String GetFollowSubscribeList = ADDRESS_TEST + "tips/getFollowSubscribeList";      // 获取某人关注的模特订阅动态

    /**
     * Only the base plus tips/, so the full path depends on what is appended and on the HTTP
     * method used.
     */
    public static String CreateDynamic = ADDRESS_TEST + "tips/";                                                         //发表动态  DELETE  移除动态
    public static String Goods_List = ADDRESS_TEST + "goods/list/";                                                 //物品列表
    public static String Goods_Buy = ADDRESS_TEST + "goods/buy";                                                       //购买
    public static String Send_Present = ADDRESS_TEST + "present";                                                          //发送礼物
    public static String Today_Present = ADDRESS_TEST + "present/getPresentsToday/";                 //获取今日礼物排行
    public static String Users_Own = ADDRESS_TEST + "users/own";                                                    //我的拥有

    public static String MyCoins = ADDRESS_TEST + "users/getPointsTotal";                              //我的象币
    public static String User_Coins = ADDRESS_TEST + "users/getPointsHistory";                  //象币记录

    /**
     * Has no trailing slash, unlike Get_Dynamic_Comments on the next line, which shares the same
     * path but ends in a slash.
     */
    public static String Create_Comments = ADDRESS_TEST + "tips/comments";                          // 发表评论删除评论
    public static String Get_Dynamic_Comments = ADDRESS_TEST + "tips/comments/";                  //获取动态评论

    /**
     * The base mission path; the entries that follow add a further segment under it.
     */
    public static String Send_Task = ADDRESS_TEST + "mission";

    public static String MineByStatus = ADDRESS_TEST + "mission/mineByStatus";

    public static String MySelf_Task = ADDRESS_TEST + "mission/releaseByStatus";
    public static String Check_Task = ADDRESS_TEST + "mission/check";
    public static String Upload_Task = ADDRESS_TEST + "mission/upload";
    public static String Evaluate_Task = ADDRESS_TEST + "mission/evaluate";
    public static String UpdateReject_Task = ADDRESS_TEST + "mission/updateReject";
    public static String Use_Task = ADDRESS_TEST + "luck";
    public static String Buy_Record = ADDRESS_TEST + "buyRecord";

    public static String Think_Good = ADDRESS_TEST + "tips/thinkGood";                                  //点赞
    public static String Collect = ADDRESS_TEST + "tips/collect";                                               //收藏
    public static String Collect_List = ADDRESS_TEST + "tips/collectList";                                //收藏列表
    public static String Remove_Collect = ADDRESS_TEST + "tips/collect/remove";                     //移除收藏
    public static String Remove_Dynamic = ADDRESS_TEST + "tips/remove";

    public static String Send_Suggest = ADDRESS_TEST + "suggest";
    public static String My_Fans = ADDRESS_TEST + "users/getMyFans";                                    // 获取粉丝列表

    public static String My_Income = ADDRESS_TEST + "income/total";                                       // 我的收入
    public static String My_Income_History = ADDRESS_TEST + "income/history";                   // 我的收入记录

    /**
     * Alipay and WeChat orders use parallel paths that differ only in the provider segment.
     */
    public static String Create_Trade = ADDRESS_TEST + "order/alipay/createTrade";                  //创建支付宝支付订单
    public static String Weixin_Create_Trade = ADDRESS_TEST + "order/weixin/createTrade";       //创建微信支付订单

    /**
     * Points at a static HTML page on the API base rather than at an API endpoint.
     */
    public static  String User_Xieyi =ADDRESS_TEST +"xieyi.html";                                              //协议地址
    /**
     * Reads its own property when the class loads, so changing api.address has no effect on this
     * URL, and the web.address value must also end with a slash.
     */
    public static  String User_About =System.getProperty("web.address", "http://api.service-host.example/") +"aboutus.html";    //关于我们（网页的基址是系统属性 web.address）

    /**
     * Fetching unread messages and marking them read are two separate paths under users.
     */
    public static  String Get_Message = ADDRESS_TEST +"users/unReadMessage";                         //获取未读消息
    public static  String Read_Message = ADDRESS_TEST +"users/hasRead";                               //已读消息
}
