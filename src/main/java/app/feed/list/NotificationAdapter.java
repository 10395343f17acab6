/*
 * Backs a RecyclerView of notifications in which date header rows and notification rows share one
 * list and are told apart by the runtime type of each element. getItemViewType tags DateHeaderItem
 * entries as 0 and all others as 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the element back to DateHeaderItem or NotificationItem. A content row
 * looks up the sender in a star-member database to pick the badge, avatar and highlight colour. It
 * then builds a styled sentence from the notification type and the saved app language, and on tap
 * opens a detail screen with codes from a star-group database. Both databases are held in static
 * fields of AppUtils and opened on first use.
 */
package app.feed.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.ToStarDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.db.StarGroupDbHelper;
import app.db.StarMemberDbHelper;
import app.model.BaseItem;
import app.model.DateHeaderItem;
import app.model.NotificationItem;
import app.model.StarMember;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.PrefUtil;

/**
 * The list is expected to hold only DateHeaderItem and NotificationItem elements; any other
 * BaseItem is typed as content and then cast to NotificationItem during binding.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Holds the caller's list itself, not a copy, so addItems and clearItems change the caller's
     * data too.
     */
    public List<BaseItem> items;  // 리스트 데이터
    /**
     * Used for string resources, preferences, both database helpers, image loading and starting
     * detail activities.
     */
    public Context context;

    /**
     * Keeps both references as given; the list must not be null, because getItemCount reads its
     * size directly.
     */
    public NotificationAdapter(Context context, List<BaseItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Counts headers and notifications together, since both live in the one list.
        return items.size();
    }

    /**
     * Takes a raw ArrayList, so element types are not checked here; new elements go after the
     * existing rows and the whole list is redrawn.
     */
    public void addItems(ArrayList items) {
        this.items.addAll(items);
        // Signals a full data-set change rather than a range insert, so every visible row binds
        // again.
        refresh();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder distinguishes only 0; every other value gets the notification layout.
        return isHeaderPosition(position) ? 0 : 1; // 0: Header, 1: Content
    }

    /**
     * Inflates without attaching to the parent, leaving RecyclerView to add the view; header rows
     * use noti_header_item and all others use noti_item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType for the same position, so header views are created
        // only for DateHeaderItem rows.
        if (viewType == 0) { // Header
            View view = inflater.inflate(R.layout.noti_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else { // Content
            View view = inflater.inflate(R.layout.noti_item, parent, false);
            return new NotiViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created for this position's view type, so the element
        // cast below matches what isHeaderPosition saw.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The cast holds because header holders are bound only to positions whose element is a
            // DateHeaderItem.
            DateHeaderItem headerItem = (DateHeaderItem)items.get(position);
            // Both sides are strings, so a header matches only if its date is stored in the same
            // yyyy.MM.dd form that getTodayDate produces; a match shows the noti_day1 string in
            // dark grey.
            if(headerItem.getDate().equals(getTodayDate())){
                headerHolder.dateText.setText(context.getText(R.string.noti_day1));
                headerHolder.dateText.setTextColor(Color.parseColor("#333333"));
            }else{
                // Headers for other days show the stored date string verbatim, in a lighter grey,
                // with no reformatting.
                headerHolder.dateText.setText(headerItem.getDate());
                headerHolder.dateText.setTextColor(Color.parseColor("#888888"));
            }
        } else if (holder instanceof NotiViewHolder) {
            NotiViewHolder contentHolder = (NotiViewHolder) holder;

            //로드
            NotificationItem data = (NotificationItem) items.get(position);

            // Stays null when the sender is not in the star-member database, and also for types 6
            // and 7, which the lookup switch below does not handle; null sends the row down the
            // non-star branch.
            StarMember starMember = null;
            // Opens the shared helper on the first bind and reuses it afterwards; any other code
            // that reads AppUtils.networkState sees this instance.
            if (AppUtils.networkState == null) {
                AppUtils.networkState = new StarMemberDbHelper(context, "StarMember_list.db", null, 1);
            }
            // Types outside 1 to 5 skip the lookup entirely.
            switch (data.getType()){
                case 1:
                    // Type 1 identifies the member through the star member code.
                    starMember = AppUtils.networkState.getMemberByMemCd(data.getStarMemCd());
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Types 2 to 5 identify the member through the member code instead.
                    starMember = AppUtils.networkState.getMemberByMemCd(data.getMemCd());
                    break;
            }

            // Stays null if the type matches no case below, and TextView.setText then shows empty
            // text.
            SpannableStringBuilder ssb = null;

            // Non-star rows hide the star badge and use purple color_n for the highlighted span;
            // star rows use blue color_d.
            if(starMember == null){
                //비스타 멤버
                String color_n = "#c286ed";

                // Visibility is set in both branches because holders are recycled and may still
                // carry the other branch's state.
                contentHolder.starIcon.setVisibility(View.GONE);
                // Null, the empty string and the literal text "null" all count as no profile key,
                // which selects a stock avatar.
                if(data.getProfileKey() == null || data.getProfileKey().equals("") || data.getProfileKey().equals("null")){
                    // Indices 0 to 4 map to user_profile_01 through user_profile_05; other values
                    // fall through without setting an image.
                    switch (data.getDefaultProfileIndex()){
                        case 0:
                            contentHolder.profileImage.setImageResource(R.drawable.user_profile_01);
                            break;
                        case 1:
                            contentHolder.profileImage.setImageResource(R.drawable.user_profile_02);
                            break;
                        case 2:
                            contentHolder.profileImage.setImageResource(R.drawable.user_profile_03);
                            break;
                        case 3:
                            contentHolder.profileImage.setImageResource(R.drawable.user_profile_04);
                            break;
                        case 4:
                            contentHolder.profileImage.setImageResource(R.drawable.user_profile_05);
                            break;
                    }
                }else{
                    // When a profile key exists but the URL is one of the same three empty forms,
                    // the first stock avatar is shown.
                    if(data.getProfileUrl() == null || data.getProfileUrl().equals("") || data.getProfileUrl().equals("null")){
                        contentHolder.profileImage.setImageResource(R.drawable.user_profile_01);
                    }else{
                        // This is the only path that loads a remote image for a non-star sender.
                        AppUtils2.loadImageWithDefaults(context, data.getProfileUrl(), contentHolder.profileImage);
                    }
                }

                // Logs the saved language code that every branch below reads again.
                AppUtils2.logDebug("app_lang   " + PrefUtil.getString(context, "app_lang"));

                // Every case builds "[nickname] " plus a type-specific sentence, bolds the
                // bracketed part and colours one inserted value; types 6 and 7 reuse the wording
                // of types 2 and 3.
                switch (data.getType()){
                    case 1:
                        // For "ko" the resource text follows the inserted value directly, while
                        // "id" and every other language put a space between them.
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String content = "[" + data.getNickName() + "] " + data.getContent() + context.getResources().getString(R.string.noti_type1);
                            // starIn lands just past the space after the closing bracket: for
                            // nickname "Mia" and content "Hi" the text starts "[Mia] Hi",
                            // indexOf("]") is 4 and starIn is 6, so bold covers "[Mia] " and the
                            // colour covers indices 6 to 7, "Hi".
                            int starIn = content.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(content);
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing when text is
                            // inserted at its edges; the builder is not edited afterwards here, so
                            // the ranges stay as computed.
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, starIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The colour ends at starIn plus the content length, just before the
                            // type-1 resource text.
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), starIn, starIn+data.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            // The "id" branch and the final else build the same string; only
                            // Korean differs for this type.
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String content = "[" + data.getNickName() + "] " + data.getContent() + " " + context.getResources().getString(R.string.noti_type1);
                                int starIn = content.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, starIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), starIn, starIn+data.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                String content = "[" + data.getNickName() + "] " + data.getContent() + " " + context.getResources().getString(R.string.noti_type1);
                                int starIn = content.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, starIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), starIn, starIn+data.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    // Here the coloured value is the star name rather than the content, and the
                    // sentence ends with noti_type2.
                    case 2:
                    case 6:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type2);
                            // Same index rule as type 1: nameIn points at the first character of
                            // getStarName.
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The colour runs for getStarName().length() characters and stops
                            // before the resource text.
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type2);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type2);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    // Same layout as types 2 and 6, but the sentence ends with noti_type3.
                    case 3:
                    case 7:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type3);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type3);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type3);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    // Type 4 puts both the star name and the content into the sentence, but only
                    // the star name is coloured.
                    case 4:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            // Korean order is star name, noti_type0, a space, content, then
                            // noti_type4.
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type0) + " " + data.getContent() + context.getResources().getString(R.string.noti_type4);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                // Indonesian order puts noti_type4 before the content, with a
                                // space on each side.
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type4) + " " + data.getContent();
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                // Other languages split noti_type4 at its first apostrophe, so the
                                // resource must contain one; otherwise indexOf returns -1 and
                                // substring(0, -1) throws.
                                int starIndex = context.getResources().getString(R.string.noti_type4).indexOf("'");
                                // text_1 is everything before the apostrophe and text_2 starts
                                // with the apostrophe itself; for a resource "ab'cd", text_1 is
                                // "ab" and text_2 is "'cd".
                                String text_1 = context.getResources().getString(R.string.noti_type4).substring(0,starIndex);
                                String text_2 = context.getResources().getString(R.string.noti_type4).substring(starIndex);
                                // The percent signs bracket each value so that leading or trailing
                                // spaces show in the log.
                                AppUtils2.logDebug("text_1   %%%%%"+text_1+"%%%%%");
                                AppUtils2.logDebug("text_1   %%%%%"+text_2+"%%%%%");
                                // The content is spliced in just before the apostrophe; with
                                // "ab'cd" the sentence ends " ab" + content + "'cd".
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " +text_1 +data.getContent()+text_2;
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    // Type 5 follows type 4 exactly, with noti_type5 in place of noti_type4.
                    case 5:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type0) + " " + data.getContent() + context.getResources().getString(R.string.noti_type5);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                // Indonesian order again puts the resource, here noti_type5,
                                // before the content.
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type5) + " " + data.getContent();
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                // Same apostrophe split as type 4, so noti_type5 must also contain
                                // an apostrophe for every language other than Korean and
                                // Indonesian.
                                int starIndex = context.getResources().getString(R.string.noti_type5).indexOf("'");
                                String text_1 = context.getResources().getString(R.string.noti_type5).substring(0,starIndex);
                                String text_2 = context.getResources().getString(R.string.noti_type5).substring(starIndex);
                                AppUtils2.logDebug("text_1   %%%%%"+text_1+"%%%%%");
                                AppUtils2.logDebug("text_1   %%%%%"+text_2+"%%%%%");
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " +text_1 +data.getContent()+text_2;
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_n)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                }

            }else{
                //스타 회원
                contentHolder.starIcon.setVisibility(View.VISIBLE);

                // Star members always take their avatar from the database record's image URL and
                // ignore the notification's own profile fields.
                AppUtils2.loadImageWithDefaults(context, starMember.getImageUrl(), contentHolder.profileImage);

                AppUtils2.logDebug("app_lang   " + PrefUtil.getString(context, "app_lang"));

                // Star senders differ from other senders only in this highlight colour, the
                // visible badge and the avatar source; the sentences below match the non-star
                // branch case for case.
                String color_d = "#4672ee";
                // Types 6 and 7 never reach this switch, because the earlier lookup leaves
                // starMember null for them.
                switch (data.getType()){
                    case 1:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            // Same sentence as the non-star type 1; only the colour of the span
                            // differs.
                            String content = "[" + data.getNickName() + "] " + data.getContent() + context.getResources().getString(R.string.noti_type1);
                            int starIn = content.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(content);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, starIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // color_d is used here where the non-star branch used color_n.
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), starIn, starIn+data.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String content = "[" + data.getNickName() + "] " + data.getContent() + " " + context.getResources().getString(R.string.noti_type1);
                                int starIn = content.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, starIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), starIn, starIn+data.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                String content = "[" + data.getNickName() + "] " + data.getContent() + " " + context.getResources().getString(R.string.noti_type1);
                                int starIn = content.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(content);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, starIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), starIn, starIn+data.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    case 2:
                    case 6:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type2);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type2);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type2);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    case 3:
                    case 7:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type3);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type3);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type3);
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    case 4:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            // Same Korean order as the non-star type 4: star name, noti_type0, a
                            // space, content, noti_type4.
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type0) + " " + data.getContent() + context.getResources().getString(R.string.noti_type4);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type4) + " " + data.getContent();
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                // Depends on the same apostrophe in noti_type4 as the non-star
                                // branch.
                                int starIndex = context.getResources().getString(R.string.noti_type4).indexOf("'");
                                String text_1 = context.getResources().getString(R.string.noti_type4).substring(0,starIndex);
                                String text_2 = context.getResources().getString(R.string.noti_type4).substring(starIndex);
                                AppUtils2.logDebug("text_1   %%%%%"+text_1+"%%%%%");
                                AppUtils2.logDebug("text_1   %%%%%"+text_2+"%%%%%");
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " +text_1 +data.getContent()+text_2;
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                    case 5:
                        if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("ko")) {
                            String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + context.getResources().getString(R.string.noti_type0) + " " + data.getContent() + context.getResources().getString(R.string.noti_type5);
                            int nameIn = starNameString.indexOf("]")+2;
                            ssb = new SpannableStringBuilder(starNameString);
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else {
                            if (PrefUtil.getString(context, "app_lang").equalsIgnoreCase("id")) {
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " + context.getResources().getString(R.string.noti_type5) + " " + data.getContent();
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            else {
                                int starIndex = context.getResources().getString(R.string.noti_type5).indexOf("'");
                                String text_1 = context.getResources().getString(R.string.noti_type5).substring(0,starIndex);
                                String text_2 = context.getResources().getString(R.string.noti_type5).substring(starIndex);
                                AppUtils2.logDebug("text_1   %%%%%"+text_1+"%%%%%");
                                AppUtils2.logDebug("text_1   %%%%%"+text_2+"%%%%%");
                                String starNameString = "[" + data.getNickName() + "] " + data.getStarName() + " " +text_1 +data.getContent()+text_2;
                                int nameIn = starNameString.indexOf("]")+2;
                                ssb = new SpannableStringBuilder(starNameString);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, nameIn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color_d)), nameIn, nameIn+data.getStarName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        break;
                }
            }
            // Replaces any text left over from the recycled row; ssb is null only for types
            // outside 1 to 7.
            contentHolder.text.setText(ssb);
            // The time text is derived from the notification date by AppUtils2.formatRelativeTime.
            contentHolder.date.setText(AppUtils2.formatRelativeTime(context, data.getDate()));

            // A new listener is attached on every bind so that a tap uses this position's data
            // object, captured through the effectively final local.
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap event before any navigation.
                    AppUtils2.sendAnalyticsEvent(context, "알림클릭_btn");

                    // Opens the star-group database lazily, like the star-member helper above, so
                    // that MemGroupCD can be resolved.
                    if (AppUtils.syncManager == null) {
                        AppUtils.syncManager = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
                    }
                    AppUtils2.logDebug("data.getnPost_GB()  " + data.getPostType());
                    Intent intent;

                    // Post type 2 opens ToStarDetailActivity and gets no "type" extra; every other
                    // value opens FeedDetailActivity with the type passed along.
                    if(data.getPostType() == 2) {
                        intent = new Intent(context, ToStarDetailActivity.class);
                    } else {
                        intent = new Intent(context, FeedDetailActivity.class);
                        intent.putExtra("type", data.getPostType());
                    }


                    // Both activities receive the post code, the group code and the member-group
                    // code for that group; the last one comes from a database query on each tap.
                    intent.putExtra("PostCD", data.getPostCd());
                    intent.putExtra("GroupCD", data.getGroupCd());
                    intent.putExtra("MemGroupCD", AppUtils.syncManager.getMemGroupCd(data.getGroupCd()));
                    // Started from the context stored in the adapter.
                    context.startActivity(intent);
                }
            });
        }
    }

    // 현재 포지션이 헤더인지 확인
    public final boolean isHeaderPosition(int position) {
        // Depends only on the element's runtime class, not on its contents.
        return items.get(position) instanceof DateHeaderItem;
    }

    // ----------------------------- ViewHolder 구현 -----------------------------
    // 리스트 아이템 ViewHolder
    public class NotiViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows ViewHolder's own itemView field but holds the same view; the click listener in
         * onBindViewHolder is attached through this field.
         */
        public View itemView;
        public TextView text;
        public TextView date;
        public ImageView profileImage;
        public ImageView starIcon;

        /**
         * Looks up the four child views once per holder, so each bind reuses them.
         */
        public NotiViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            text = (TextView)itemView.findViewById(R.id.noti_text);
            date = (TextView)itemView.findViewById(R.id.noti_date);
            profileImage = (ImageView)itemView.findViewById(R.id.profile_iv);
            starIcon = (ImageView)itemView.findViewById(R.id.is_star);

        }

    }

    // 헤더 ViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Refers to noti_date in the header layout; the content layout has its own view with the
         * same id.
         */
        public TextView dateText;

        /**
         * Header holders carry only the date text, which is set on each bind.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.noti_date);
        }
    }

    /**
     * Empties the shared list in place, so the caller's list is cleared too, then redraws.
     */
    public void clearItems(){
        items.clear();
        refresh();
    }

    /**
     * Uses the device's current time and default time zone, in the same pattern that header dates
     * are compared against.
     */
    public String getTodayDate(){
        Calendar calendar = Calendar.getInstance();
        // Produces year, zero-padded month and zero-padded day separated by dots.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Every mutation in this class ends here, which forces a full rebind of the visible rows.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

}
