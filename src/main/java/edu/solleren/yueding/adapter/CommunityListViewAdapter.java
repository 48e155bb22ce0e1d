/*
 * Builds the community feed. Each post row shows an avatar, name, praise count, text, a nested
 * comment list, an image grid and a comment box. The constructor and fresh() rebuild per-position
 * maps of comments, files and child adapters from the post list, so getView only looks them up by
 * position. A TextWatcher stores typed comment text in mData, keyed by the position as a string.
 * The text is sent on Done or Enter and, once the reply arrives, appended to the post's comments.
 * The praise and comment replies go to shared listeners that read the field pos, which is set just
 * before each request.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.Comments;
import edu.solleren.yueding.bean.Files;
import edu.solleren.yueding.bean.Tweets;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;
import edu.solleren.yueding.utils.httputils.SharePreference;
import edu.solleren.yueding.view.MyGridView;
import edu.solleren.yueding.view.NoSlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityListViewAdapter extends BaseAdapter {
    private List<Tweets>                                  data;
    private Activity                                      activity;
    private ViewHolder                                    viewHolder;
    private View                                          view;
    /**
     * Position of the post whose praise or comment request was sent last. The shared listeners
     * read it only when the reply arrives.
     */
    private int                                           pos;
    /**
     * Draft comment text per row, keyed by the position as a string; position 4 is stored under
     * "4".
     */
    private Map<String, String>                           mData                  = new HashMap<String, String>();
    /**
     * Position of the comment box touched last. -1 means none, so no row restores a draft until a
     * box is touched.
     */
    private Integer                                       index                  = -1;
    private HashMap<Integer, CommunityItemGridViewAdapter> gridViewAdapterMap;
    private HashMap<Integer, CommunityContentListViewAdapter> listViewAdapterMap;
    private HashMap<Integer, List<Comments>> commentsByPosition;
    private HashMap<Integer, List<Files>>    filesByPosition;
    /**
     * Read once in the constructor. Every praise and comment request sends it as "Bearer " +
     * token.
     */
    private String                           token                  ="";
    /**
     * Both maps hold the widgets last bound to each position. A recycled row can therefore sit
     * under several positions at once.
     */
    private HashMap<Integer, TextView>       zanTextMap             = new HashMap<>();
    private HashMap<Integer, EditText>       commentEditMap         = new HashMap<>();
    private SharePreference                  sharePreference;
    private boolean isAddAll = true;
    private String    commentContent = "";
    private HashMap<String, String> commentMap;
    private List<Comments>          comments = new ArrayList<Comments>();

    public CommunityListViewAdapter(Activity activity, List<Tweets> data) {
        this.data = data;
        this.activity = activity;
        sharePreference=SharePreference.getInstance(activity);
        token = sharePreference.getString(CacheConfig.CACHE_TOKEN);

        noMultiplexing();
        initAdapter();
    }

    /**
     * Must run before initAdapter, which reads both maps. It maps each index to that post's own
     * comment and file lists.
     */
    private void noMultiplexing() {
        commentsByPosition = new HashMap<Integer, List<Comments>>();
        filesByPosition = new HashMap<Integer, List<Files>>();
        for (int i = 0; i < data.size(); i++) {
            commentsByPosition.put(i, data.get(i).getComments());
            filesByPosition.put(i, data.get(i).getFiles());
        }
    }

    /**
     * The comment adapters share the posts' comment list objects. Appending to a post's comments
     * and calling onDateChange therefore shows the new comment.
     */
    private void initAdapter() {
        listViewAdapterMap = new HashMap<>();
        gridViewAdapterMap = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            listViewAdapterMap.put(i, new CommunityContentListViewAdapter(commentsByPosition.get(i), activity));
            gridViewAdapterMap.put(i, new CommunityItemGridViewAdapter(activity, filesByPosition.get(i), 3));


        }
    }

    /**
     * With isAddAll true, the new posts are appended to the current list object; with false, that
     * object is replaced. Both cases rebuild all maps and child adapters; for example, 10 posts
     * plus 5 new ones gives entries for positions 0 through 14.
     */
    public void fresh(List<Tweets> data, boolean isAddAll) {
        if (isAddAll) {
            this.data.addAll(data);
        } else {
            this.data = data;
        }
        noMultiplexing();
        initAdapter();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both branches re-tag the box, list and avatar with the current position, because a
        // recycled row still carries the tags of an earlier position. MyTextWatcher reads the
        // box's tag.
        if (convertView == null) {

            view = LayoutInflater.from(activity).inflate(R.layout.item_community_list, null);
            viewHolder = new ViewHolder();
            viewHolder.usernameText = (TextView) view.findViewById(R.id.item_community_list_username);
            viewHolder.mHeadImg = (ImageView) view.findViewById(R.id.item_community_list_headimg);
            viewHolder.gridView = (MyGridView) view.findViewById(R.id.community_list_gridView);
            viewHolder.contentText = (TextView) view.findViewById(R.id.community_list_content);
            viewHolder.listView = (NoSlideListView) view.findViewById(R.id.community_content_list_view);
            viewHolder.editText = (EditText) view.findViewById(R.id.community_edit_text);
            viewHolder.zanTxt = (TextView) view.findViewById(R.id.community_zan_txt);

            viewHolder.editText.setTag(position);
            viewHolder.listView.setTag(position);
            viewHolder.mHeadImg.setTag(position);
            view.setTag(viewHolder);
            zanTextMap.put(position,viewHolder.zanTxt);
            commentEditMap.put(position,viewHolder.editText);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.editText.setTag(position);
            viewHolder.mHeadImg.setTag(position);
            viewHolder.listView.setTag(position);
            zanTextMap.put(position,viewHolder.zanTxt);
            commentEditMap.put(position,viewHolder.editText);
        }

        /*加载头像*/
        if ((Integer) viewHolder.mHeadImg.getTag() == position && data.get(position).getAuthorURL() != null && !data
                .get(position).getAuthorURL().equals("")) {
            GetVolleyHttp.getInstance(activity).setImageLoader(
                    viewHolder.mHeadImg,
                    R.drawable.user_default_portrait,
                    R.drawable.user_default_portrait,
                    data.get(position).getAuthorURL()
            );
        } else {
            viewHolder.mHeadImg.setImageResource(R.drawable.user_default_portrait);
        }
        // This map entry is the same TextView as viewHolder.zanTxt, which was stored just above.
        zanTextMap.get(position).setText(""+data.get(position).getPraiseNum());
        viewHolder.usernameText.setText(data.get(position).getAuthorName());
        viewHolder.contentText.setText(data.get(position).getContent());


        // Each post gets its own prebuilt adapter, so a recycled row shows the comments of its new
        // post.
        viewHolder.listView.setAdapter(listViewAdapterMap.get(position));

          /*评论编辑框*/
        commentEditMap.get(position).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Reacts to the Done action or the Enter key. Returning false still lets the
                // default editor handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {

                    /*隐藏键盘*/
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().
                            getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Sets pos before the request, so listenerComment appends the comment to this
                    // post.
                    pos = position;
                    // Reads the draft that the TextWatcher stored, not the box's current text.
                    commentContent = mData.get(position+"");
                    if (commentContent != null && !commentContent.equals("")){

                        commentMap = new HashMap<>();
                        commentMap.put("content", commentContent);
                        commentMap.put("threadId", data.get(position).getCommentUUID());
                        commentMap.put("parentId", "-1");
                        // Clearing the box fires the watcher with empty text, which it ignores,
                        // and the draft is then removed. commentContent stays set so that
                        // comment() can use it when the reply arrives.
                        commentEditMap.get(position).setText("");
                        mData.remove(position + "");

                        GetVolleyHttp.getInstance(activity).getStringPOSTJsonData(
                                "https://service.example:18080/yueding-service/api/v1/comments",
                                commentMap,
                                listenerComment,
                                errorListener,
                                "Bearer " + token
                        );

                    }else {
                        Toast.makeText(activity,"评论不能为空",Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

         /*点赞*/
        viewHolder.zanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Praise is sent only when a token is cached. Otherwise the user is asked to log
                // in.
                if (SharePreference.getInstance(activity).ifHaveShare(CacheConfig.CACHE_TOKEN)) {

                    pos = position;

                    zan(position);

                } else {

                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 设置EditView的相应函数
        editTextUtils(position);

        viewHolder.gridView.setAdapter(gridViewAdapterMap.get(position));

        return view;
    }

    /**
     * Sends an empty body to the praise URL built from the post id, with the shared listener and
     * errorListener.
     */
    private void zan(int pos){

        HashMap<String, String> map = new HashMap<String, String>();

        GetVolleyHttp.getInstance(activity).getStringPOSTJsonData(
                URLConfig.getZanURL(data.get(pos).getId()),
                map,
                listener,
                errorListener,
                "Bearer "+token
        );
    }

    /*点赞部分监听*/
    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.d("praise", response);
            String zanNumber = JSON.parseObject(response).getString("data");
            /*更新Txt*/
            zanTextMap.get(pos).setText(zanNumber);

        }
    };

    /*评论*/
    Response.Listener<String> listenerComment = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            comment(response);
        }
    };

    /**
     * Shared by the praise and comment requests. It logs the error and shows a toast but leaves
     * pos and the drafts as they are.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            error.printStackTrace();
            Log.d("community", "request error");
            Toast.makeText(activity, "网络出了些小问题", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds a local comment from the sent text and the cached nickname, with author and parent
     * ids of -1. It appends the comment to the post's own list, the same list the child adapter
     * holds, then redraws that adapter. commentContent is reset only after it has been used.
     */
    private void comment(String response){

        Log.d("response",response);
        comments=data.get(pos).getComments();
        Comments comment=new Comments();
        comment.setAuthor_id(-1);
        comment.setAuthorName(sharePreference.getString(CacheConfig.CACHE_NICKNMAE));
        comment.setContent(commentContent);
        comment.setParent_id(-1);
        comment.setThread_id(data.get(pos).getCommentUUID());
        comments.add(comment);

        listViewAdapterMap.get(pos).onDateChange(comments);

        commentContent="";

    }

    /**
     * Only the box whose row was touched last, tracked through index, gets its draft back. Every
     * other bound box is cleared. Each bind adds another watcher to the box.
     */
    private void editTextUtils(int position) {

        viewHolder.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    index = (Integer) v.getTag();
                }
                return false;
            }
        });

        // index is an Integer, and comparing it with an int unboxes it, so the values are
        // compared, not the references.
        if (index == position) {

            viewHolder.editText.setText(mData.get(position + ""));
        } else {

            viewHolder.editText.setText("");
        }
        viewHolder.editText.addTextChangedListener(new MyTextWatcher(viewHolder));
    }


    class MyTextWatcher implements TextWatcher {

        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Empty text is never stored, so clearing the box leaves any earlier draft in mData.
            if (s != null && !"".equals(s.toString())) {

                // Reads the position from the box's tag when the text changes, so a recycled box
                // writes under the position it is currently bound to.
                int position = (Integer) mHolder.editText.getTag();
                mData.put(position + "", s.toString());
            }
        }
    }

    private class ViewHolder {
        TextView    usernameText;
        TextView    contentText;
        MyGridView  gridView;
        ListView    listView;
        TextView    zanTxt;
        EditText    editText;
        ImageView   mHeadImg;
    }
}
