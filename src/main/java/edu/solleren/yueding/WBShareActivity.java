package edu.solleren.yueding;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博回调需要的handler
 */

public class WBShareActivity extends WBShareCallBackActivity {

}
