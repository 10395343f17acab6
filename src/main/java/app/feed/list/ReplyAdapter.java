/*
 * Shows the comments of a post or a media item; the isMedia flag decides which set of ApiRequest
 * endpoints the translate and like actions call, and which options sheet type is opened. Each bind
 * styles a row by member kind and ownership, loads a profile image, and attaches translate,
 * options and like handlers. Those handlers run asynchronous Retrofit calls, and on success they
 * change both the CommentItem and the bound holder's views. Translation and like state live in the
 * CommentItem, so a later rebind reflects them. The shared items list is changed by addItems,
 * removeItem and clearItems, and each of them redraws every row; removeItem also pushes the new
 * count to the host activity.
 */
package app.feed.list;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.welbemex.vineentsocial.MediaPlayerActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ReplyActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.db.StarMemberDbHelper;
import app.dialog.FeedOptionSheet;
import app.dialog.ReplyOptionsSheet;
import app.dialog.TransformBottomSheet;
import app.network.ApiRequest;
import app.model.CommentItem;
import app.model.StarMember;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
    public Context context;
    /**
     * Holds the list passed to the constructor, not a copy, so addItems, removeItem and clearItems
     * also change the caller's list.
     */
    public ArrayList<CommentItem> items = null;
    public FragmentManager fragmentManager;
    /**
     * True selects the media-reply endpoints and options sheet type 2; false selects the
     * post-reply endpoints and type 1.
     */
    public boolean isMedia = false;
    /**
     * Compared with each comment's user id to choose the own-comment bubble style and the
     * own-comment options sheet.
     */
    public long currentUserId;

    public ReplyAdapter(Context context, FragmentManager fragmentManager, ArrayList<CommentItem> list, boolean check_media, long currentUserId) {
        this.context = context;
        items = list;
        this.fragmentManager = fragmentManager;
        isMedia = check_media;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemCount() {
        // Has no null check, so the constructor must be given a non-null list.
        return items.size();
    }

    /**
     * Sets both the heart drawable and the count color from one flag, so the two always change
     * together.
     */
    public void setLikeState(ImageView like_icon, TextView like_count, boolean isLiked) {
        if (isLiked) {
            like_icon.setImageResource(R.drawable.ic_like_on);
            like_count.setTextColor(Color.parseColor("#ff5777"));
        } else {
            like_icon.setImageResource(R.drawable.ic_like_off);
            like_count.setTextColor(Color.parseColor("#888888"));
        }
    }

    public void addItems(ArrayList<CommentItem> items) {
        // Appends to the end, then redraws every row instead of only the new range.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        final CommentItem mr_data = items.get(position);
        String nickname = mr_data.getNickname();
        String reg_date = mr_data.getRegDate();
        String content = mr_data.getContent();
        int like_count = mr_data.getLikeCount();

        // A getMemGB value of 1 is styled as an ordinary member with no badge and a grey nickname;
        // any other value shows the star badge and a blue nickname.
        if (mr_data.getMemGB() == 1) {
            holder.starBadge.setVisibility(View.GONE);
            holder.nicknameText.setTextColor(Color.parseColor("#888888"));
        } else {
            holder.starBadge.setVisibility(View.VISIBLE);
            holder.nicknameText.setTextColor(Color.parseColor("#5d76f0"));
        }

        //  댓글 닉네임
        holder.nicknameText.setText(nickname);

        AppUtils2.logDebug("mr_data.getMemGB()    " + mr_data.getMemGB() + "    " + mr_data.getNickname());

        // Picks one of three bubble styles: another ordinary member's comment (dark text), the
        // current user's own comment, or a star's comment (white text).
        if (mr_data.getMemGB() == 1) {
            if (currentUserId != mr_data.getUserId()) {
                holder.contentText.setBackgroundResource(R.drawable.rectangle_user);
                holder.contentText.setTextColor(context.getResources().getColorStateList(R.color.black));
            } else {
                holder.contentText.setBackgroundResource(R.drawable.rectangle2);
                holder.contentText.setTextColor(context.getResources().getColorStateList(R.color.white));
            }
        } else {
            holder.contentText.setBackgroundResource(R.drawable.rectangle_star);
            holder.contentText.setTextColor(context.getResources().getColorStateList(R.color.white));
        }

        if (mr_data.getMemGB() == 1) {
            // No profile image means null, empty or the literal text "null"; the fallback avatar
            // comes from getProfileIndex, where 0–4 map to five drawables and any other index uses
            // the first.
            if (mr_data.getProfileImage() == null || mr_data.getProfileImage().equals("") || mr_data.getProfileImage().equals("null")) {
                switch (mr_data.getProfileIndex()) {
                    case 0:
                        holder.profileImage.setImageResource(R.drawable.user_profile_01);
                        break;
                    case 1:
                        holder.profileImage.setImageResource(R.drawable.user_profile_02);
                        break;
                    case 2:
                        holder.profileImage.setImageResource(R.drawable.user_profile_03);
                        break;
                    case 3:
                        holder.profileImage.setImageResource(R.drawable.user_profile_04);
                        break;
                    case 4:
                        holder.profileImage.setImageResource(R.drawable.user_profile_05);
                        break;
                    default:
                        holder.profileImage.setImageResource(R.drawable.user_profile_01);
                        break;
                }
            } else {
                AppUtils2.loadImageWithDefaults(context, mr_data.getProfileImage(), holder.profileImage);
            }
        } else {
            // Star avatars come from a local StarMemberDbHelper, looked up by star id and created
            // lazily in a static AppUtils field so later binds reuse it.
            if (AppUtils.networkState == null) {
                AppUtils.networkState = new StarMemberDbHelper(context, "StarMember_list.db", null, 1);
            }
            StarMember star = AppUtils.networkState.getMemberByStar(mr_data.getStarId());
            AppUtils2.loadImageWithDefaults(context, star.getImageUrl(), holder.profileImage);
        }

        String dateStr = AppUtils2.formatRelativeTime(context, reg_date);
        holder.timeText.setText(dateStr);
        // The original text is always shown on bind, using non-breaking spaces so wrapping ignores
        // word boundaries.
        holder.contentText.setText(content.replace(" ", "\u00A0"));
        holder.likeCountText.setText(like_count + "");
        // Hiding the animation on every bind keeps a recycled row from still showing a heart
        // played for another comment.
        holder.likeAnimation.setVisibility(View.GONE);
        holder.likeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Only the exact value "Y" counts as liked. The result is copied into the item's liked
        // flag, which the like handler later flips.
        if (mr_data.getLikeYn().equals("Y")) {
            mr_data.setLiked(true);
            setLikeState(holder.likeIcon, holder.likeCountText, true);
        } else {
            mr_data.setLiked(false);
            setLikeState(holder.likeIcon, holder.likeCountText, false);
        }
        // Each bind resets the icon to the untranslated state, matching the original text set
        // above.
        holder.transformIcon.setImageResource(R.drawable.ic_translation_off);
        holder.transformIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.sendAnalyticsEvent(context, "댓글_번역_btn");
                AppUtils2.sendAnalyticsEvent(context, "mr_data.isTrans() ? : " + mr_data.isTrans());

                if (fragmentManager != null) {
                    // An empty target language opens the language-choice sheet instead of
                    // translating anything.
                    if (AppUtils.appSettings.getUserInfo().getTranslateLang().equals("")) {
                        TransformBottomSheet bottomSheet = new TransformBottomSheet();
                        bottomSheet.show(fragmentManager, "transform");
                    } else {
                        // A second tap on a translated comment switches back to the original text
                        // without any network call.
                        if (mr_data.isTrans()) {
                            mr_data.setTrans(false);
                            holder.contentText.setText(mr_data.getContent().replace(" ", "\u00A0"));
                            holder.transformIcon.setImageResource(R.drawable.ic_translation_off);
                        } else {
                            // A translation cached on the item from an earlier request is shown
                            // immediately, and the return skips the request.
                            if (mr_data.getTransContent() != null) {
                                mr_data.setTrans(true);
                                holder.contentText.setText(mr_data.getTransContent());
                                holder.transformIcon.setImageResource(R.drawable.ic_translation_on);
                                return;
                            }

                            if (isMedia) {
                                // Sends the text captured when the row was bound, together with
                                // the reply id and the user's chosen language.
                                ApiRequest.translateMediaReply(context, mr_data.getReplyId(), AppUtils.appSettings.getUserInfo().getTranslateLang(), content, new Callback() {
                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.isSuccessful()) {
                                            AppUtils2.logDebug("getTranslateMediaReply");
                                            AppUtils2.logDebug("Response : " + response.body().toString());
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                                String result = jsonObject.getString("ResultCode");
                                                // Only ResultCode "S00001" applies the translation;
                                                // any other code is shown as a toast as it stands.
                                                switch (result) {
                                                    case "S00001": {
                                                        String translate_letter = jsonObject.getString("translate_letter");
                                                        // Storing the translation on the item lets the
                                                        // cached branch above reuse it on later taps.
                                                        mr_data.setTrans(true);
                                                        mr_data.setTransContent(translate_letter);
                                                        holder.contentText.setText(translate_letter.replace(" ", "\u00A0"));
                                                        holder.transformIcon.setImageResource(R.drawable.ic_translation_on);
                                                        break;
                                                    }
                                                    default: {
                                                        AppUtils2.showToast(context, result);
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        } else {
                                            AppUtils2.showToast(context, R.string.toast_message1);
                                        }
                                    }
                                });

                            } else {
                                // Same flow as the media branch, but against the post-reply
                                // translation endpoint.
                                ApiRequest.translatePostReply(context, mr_data.getReplyId(), AppUtils.appSettings.getUserInfo().getTranslateLang(), content, new Callback() {
                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        AppUtils2.showToast(context, R.string.toast_message1);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.isSuccessful()) {
                                            AppUtils2.logDebug("getTranslatePostReply");
                                            AppUtils2.logDebug("Response : " + response.body().toString());
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                                String result = jsonObject.getString("ResultCode");
                                                switch (result) {
                                                    case "S00001": {
                                                        String translate_letter = jsonObject.getString("translate_letter");

                                                        mr_data.setTrans(true);
                                                        mr_data.setTransContent(translate_letter);
                                                        holder.contentText.setText(translate_letter.replace(" ", "\u00A0"));
                                                        holder.transformIcon.setImageResource(R.drawable.ic_translation_on);
                                                        break;
                                                    }
                                                    default: {
                                                        AppUtils2.showToast(context, result);
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                AppUtils2.showToast(context, R.string.toast_message1);
                                            }
                                        } else {
                                            AppUtils2.showToast(context, R.string.toast_message1);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.sendAnalyticsEvent(context, "댓글_설정_btn");

                if (fragmentManager != null) {
                    DialogFragment bottomSheet;

                    // The user's own comment opens ReplyOptionsSheet with this adapter and the row
                    // position; anyone else's comment opens FeedOptionSheet with the fixed
                    // arguments shown.
                    if (currentUserId == mr_data.getUserId()) {
                        int type = 1;
                        AppUtils2.logDebug("mr_data.getnGB()    " + mr_data.getNGB() + "   check_media    " + isMedia);
                        // Type 1 is used for post comments and type 2 for media comments.
                        if (isMedia) type = 2;
                        // The position is the one captured at bind time; every list change here
                        // redraws all rows, so it is renewed on the next bind.
                        bottomSheet = new ReplyOptionsSheet(type, position, mr_data, currentUserId, ReplyAdapter.this);
                        bottomSheet.show(fragmentManager, "my");
                    } else {
                        bottomSheet = new FeedOptionSheet(content, 2, position, mr_data.getReplyId(), currentUserId, 2);
                        bottomSheet.show(fragmentManager, "bottomSheet");
                    }
                }
            }
        });
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils2.sendAnalyticsEvent(context, "댓글_좋아요_btn");

                // Both like and unlike send the same request, and the local state flips only after
                // the server answers "S00001".
                if (isMedia) {
                    ApiRequest.likeMediaReply(context, mr_data.getReplyId(), currentUserId, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            AppUtils2.showToast(context, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            AppUtils2.logDebug("MEDIA_REPLY_LIKE");
                            AppUtils2.logDebug("Response : " + String.valueOf(response.body()));
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    String result = jsonObject.getString("ResultCode");
                                    AppUtils2.logDebug("result       " + result);
                                    switch (result) {
                                        case "S00001": {
                                            int like_count;
                                            // Example: a liked comment with 5 likes becomes
                                            // unliked with 4 and the animation hidden. An unliked
                                            // one with 5 becomes liked with 6 and plays the
                                            // animation.
                                            if (mr_data.isLiked()) {
                                                mr_data.setLiked(false);
                                                like_count = mr_data.getLikeCount() - 1;
                                                mr_data.setLikeCount(like_count);
                                                holder.likeAnimation.setVisibility(View.GONE);
                                                // likeYn is kept in step with the flag, because the
                                                // next bind reads likeYn to rebuild the liked state.
                                                mr_data.setLikeYn("N");
                                            } else {
                                                mr_data.setLiked(true);
                                                like_count = mr_data.getLikeCount() + 1;
                                                mr_data.setLikeCount(like_count);
                                                holder.likeAnimation.setVisibility(View.VISIBLE);
                                                holder.likeAnimation.playAnimation();
                                                mr_data.setLikeYn("Y");
                                            }
                                            // The count text is refreshed from the item before
                                            // setLikeState recolors it.
                                            holder.likeCountText.setText(mr_data.getLikeCount() + "");
                                            setLikeState(holder.likeIcon, holder.likeCountText, mr_data.isLiked());
                                            mr_data.setLikeCount(mr_data.getLikeCount());
                                            break;
                                        }
                                        default: {
                                            AppUtils2.showToast(context, result);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(context, R.string.toast_message1);
                                }
                            } else {
                                AppUtils2.logDebug("????????????????????????????");
                                AppUtils2.showToast(context, R.string.toast_message1);
                            }
                        }
                    });
                } else {
                    // Post-comment variant of the same toggle; it passes an extra 0 argument to
                    // the API call.
                    ApiRequest.likePostReply(context, mr_data.getReplyId(), currentUserId, 0, new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            AppUtils2.showToast(context, R.string.toast_message1);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            AppUtils2.logDebug("REPLY_LIKE");
                            AppUtils2.logDebug("Response : " + String.valueOf(response.body()));
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    String result = jsonObject.getString("ResultCode");
                                    switch (result) {
                                        case "S00001": {
                                            int like_count;
                                            if (mr_data.isLiked()) {
                                                mr_data.setLiked(false);
                                                like_count = mr_data.getLikeCount() - 1;
                                                mr_data.setLikeCount(like_count);
                                                holder.likeAnimation.setVisibility(View.GONE);
                                                mr_data.setLikeYn("N");
                                            } else {
                                                mr_data.setLiked(true);
                                                like_count = mr_data.getLikeCount() + 1;
                                                mr_data.setLikeCount(like_count);
                                                holder.likeAnimation.setVisibility(View.VISIBLE);
                                                holder.likeAnimation.playAnimation();
                                                mr_data.setLikeYn("Y");
                                            }
                                            holder.likeCountText.setText(mr_data.getLikeCount() + "");
                                            setLikeState(holder.likeIcon, holder.likeCountText, mr_data.isLiked());
                                            break;
                                        }
                                        default: {
                                            AppUtils2.showToast(context, result);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils2.showToast(context, R.string.toast_message1);
                                }
                            } else {
                                AppUtils2.showToast(context, R.string.toast_message1);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All rows share one layout, so there is a single holder type.
        View view = inflater.inflate(R.layout.media_reply_item, parent, false);
        return new ReplyViewHolder(view);
    }

    public void removeItem(int pos) {
        // An out-of-range pos throws IndexOutOfBoundsException before anything else runs.
        items.remove(pos);
        // Only these two host activities receive the new comment count; any other context just
        // gets the redraw.
        if (context instanceof ReplyActivity) {
            ((ReplyActivity) context).setReplyCount(items.size());
        } else if (context instanceof MediaPlayerActivity) {
            ((MediaPlayerActivity) context).updateReplyCount(items.size());
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Empties the shared list in place, so the caller's list is cleared too.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up every child view once per inflated row, so binds only set values and listeners.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        public TextView nicknameText;
        public TextView timeText;
        public TextView contentText;
        public TextView likeCountText;
        public ImageView starBadge;
        public LottieAnimationView likeAnimation;
        public RelativeLayout likeLayout;
        public ImageView transformIcon;
        public ImageView moreIcon;
        public ImageView likeIcon;
        public ImageView profileImage;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.nickname_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            contentText = itemView.findViewById(R.id.content_tv);
            likeCountText = itemView.findViewById(R.id.like_count_tv);
            transformIcon = itemView.findViewById(R.id.transform_iv);
            likeLayout = itemView.findViewById(R.id.like_layout);
            likeIcon = itemView.findViewById(R.id.like_iv);
            moreIcon = itemView.findViewById(R.id.more_iv);
            starBadge = itemView.findViewById(R.id.is_star);
            profileImage = itemView.findViewById(R.id.profile_iv);
            likeAnimation = itemView.findViewById(R.id.like_ani);
        }
    }
}
