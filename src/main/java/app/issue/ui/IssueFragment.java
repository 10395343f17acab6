/*
 * Shows the detail of one issue and lets the user switch its body text between the original and a
 * translation. onCreate reads the issue code from the arguments. onCreateView binds the views and
 * calls loadIssueDetail, whose asynchronous callback builds issueItem, looks up the star group in
 * the local database and fills the views. A click on the translation area opens
 * TransformBottomSheet when no target language is set; otherwise it toggles issueContent between
 * the two texts. The translation is fetched from the server only once and is then cached on
 * issueItem. issueItem is state shared by the load callback and the click handler, so clicks made
 * before the load succeeds do nothing.
 */
package app.issue.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.db.StarGroupDbHelper;
import app.dialog.TransformBottomSheet;
import app.model.IssueFeedItem;
import app.model.StarGroup;
import app.network.ApiRequest;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import com.welbemex.vineentsocial.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssueFragment extends Fragment {

    /**
     * Null until loadIssueDetail succeeds; it also carries the translated flag and the cached
     * translation that the toggle reads and writes.
     */
    public IssueFeedItem issueItem;

    /**
     * Read from the arguments in onCreate; if no arguments were given it stays 0, and 0 is then
     * sent as IssueCD.
     */
    public long issueCd;

    public View transformView;
    public ImageView transformImg;

    public ImageView profileImg;
    public ImageView issueImg;
    public TextView starName;
    public TextView issueTitle;
    public TextView issueContent;
    public TextView issueSource;
    public TextView issueDate;

    /**
     * Group looked up in the local database by the issue's group code; it supplies the profile
     * image and the name.
     */
    public StarGroup starProfile;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so the
     * issue code travels in the arguments Bundle and not in a constructor parameter.
     */
    public IssueFragment(){

    }

    /**
     * Returns a new fragment rather than configuring this one. The long is stored as a boxed Long,
     * which getLong in onCreate reads back under the same key "issue_CD".
     */
    public IssueFragment newInstance(long issueCd){
        IssueFragment f = new IssueFragment();
        Bundle args = new Bundle();

        args.putSerializable("issue_CD", issueCd);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils2.logDebug("issue_fragment     onCreateView ");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.issue_fragment, container, false);
        profileImg = (ImageView)rootView.findViewById(R.id.profile_img);
        issueImg = (ImageView)rootView.findViewById(R.id.issue_img);
        starName = (TextView)rootView.findViewById(R.id.star_name);
        issueTitle = (TextView)rootView.findViewById(R.id.issue_title);
        issueContent = (TextView)rootView.findViewById(R.id.issue_content);
        issueSource = (TextView)rootView.findViewById(R.id.issue_source);
        issueDate = (TextView)rootView.findViewById(R.id.issue_date);
        transformView = rootView.findViewById(R.id.transform_view);
        transformImg = rootView.findViewById(R.id.transform_iv);

        // The request runs asynchronously, so every view it fills is already bound when the
        // callback fires.
        loadIssueDetail(getActivity(), issueCd);


        transformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils2.logWithTag("ASdfgg", "getLanguageTransCD : " + AppUtils.appSettings.getUserInfo().getLanguageTransCd());
                // An empty language code means the user has not chosen a target language yet, so
                // the sheet is shown instead of translating.
                if (AppUtils.appSettings.getUserInfo().getLanguageTransCd().equals("")){
                    TransformBottomSheet dialog = new TransformBottomSheet();
                    dialog.show(getFragmentManager(), "transform");
                }
                else {
                    // Guards against clicks that arrive before the detail has loaded or after a
                    // failed load.
                    if (issueItem == null) {
                        return;
                    }
                    // Switching back to the original keeps the cached translated text, so the next
                    // click does not need another request.
                    if (issueItem.isTranslated()){
                        issueItem.setTranslated(false);
                        issueContent.setText(issueItem.getOriginalText());
                        transformImg.setImageResource(R.drawable.ic_translation_off);
                    }
                    else {
                        // Only the first switch to translation goes to the server. The progress
                        // bar shown here is hidden again in the success branch.
                        if (issueItem.getTranslatedText() == null){
                            AppUtils2.logWithTag("asdfgg", "번역 텍스트 : " + issueItem.getOriginalText());
                            rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                            // Sends the issue code, the user's target language code and the
                            // original text. The reply is parsed the same way as the detail
                            // response.
                            ApiRequest.translateIssue(getContext(), issueItem.getIssueCd(),
                                    AppUtils.appSettings.getUserInfo().getLanguageTransCd(), issueItem.getOriginalText(), new Callback() {
                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    // 에러처리
                                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                                }

                                @Override
                                public void onResponse(Call call, final Response response) {
                                    // A non-successful HTTP status, or a JSONException while
                                    // parsing, falls through to the generic toast at the end of
                                    // this method.
                                    if(response.isSuccessful()) {
                                        AppUtils2.logDebug("getTranslateIssue");
                                        AppUtils2.logDebug("Response : " + response.body().toString());

                                        try {
                                            JSONObject result = new JSONObject(response.body().toString());

                                            String resultCode = result.getString("ResultCode");
                                            switch (resultCode) {
                                                // On the success code the translation is cached on
                                                // issueItem and shown, and the item is marked as
                                                // translated.
                                                case "S00001": {

                                                    transformImg.setImageResource(R.drawable.ic_translation_on);
                                                    String translationText = result.getString("translate_letter");
                                                    issueItem.setTranslated(true);
                                                    issueItem.setTranslatedText(translationText);
                                                    issueContent.setText(translationText);
                                                    transformImg.setImageResource(R.drawable.ic_translation_on);
                                                    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                                    return;
                                                }
                                                // Any other result code is passed to
                                                // handleErrorCode, and the return skips the generic
                                                // toast.
                                                default: {
                                                    AppUtils2.handleErrorCode(getActivity(), resultCode);
                                                    return;
                                                }
                                            }
                                        }
                                        catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                                }

                            });
                        }
                        else {
                            // A cached translation is reused without a network call.
                            issueItem.setTranslated(true);
                            issueContent.setText(issueItem.getTranslatedText());
                            transformImg.setImageResource(R.drawable.ic_translation_on);
                        }
                    }

                }
            }
        });

        return rootView;
    }

    /**
     * Posts {"IssueCD": issueCd} and fills the views from the IssueInfo object of the reply. Every
     * outcome other than the success code ends in handleErrorCode or the generic toast.
     */
    public void loadIssueDetail(Context context, long issueCd){
        JsonObject params = new JsonObject();

        // JsonObject.addProperty takes a Number, so the long is boxed.
        params.addProperty("IssueCD", Long.valueOf(issueCd));

        ServiceApiClient.getInstance().getApiService().getIssueDetail(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()) {

                    AppUtils2.logDebug("getIssueDetail");
                    AppUtils2.logDebug("Response : " + response.body().toString());

                    try {
                        // The Gson body is turned into a string and parsed again with org.json. A
                        // missing key or a wrong type in any getInt or getString call throws
                        // JSONException and leads to the toast.
                        JSONObject result = new JSONObject(response.body().toString());

                        String resultCode = result.getString("ResultCode");

                        AppUtils2.logDebug("result       " + resultCode);

                        switch (resultCode) {
                            case "S00001": {

                                JSONObject issueInfo = result.getJSONObject("IssueInfo");

                                int issueCD = issueInfo.getInt("issueCD");
                                int languageCD = issueInfo.getInt("languageCD");
                                int groupCD = issueInfo.getInt("groupCD");
                                String thumbFileName = issueInfo.getString("issueThumbURL");
                                String issueFileName = issueInfo.getString("issueImageURL");
                                String title = issueInfo.getString("issueTitle");
                                String content = issueInfo.getString("issueContent");
                                String source = issueInfo.getString("issueSource");
                                int issueNum = issueInfo.getInt("issueNum");
                                String date = issueInfo.getString("issueDate");

                                // issueItem is assigned before the activity check, so the
                                // translation toggle can work with it even if view filling is
                                // skipped.
                                issueItem = new IssueFeedItem(issueCD, languageCD, groupCD, thumbFileName,
                                        issueFileName, title, content, source, issueNum, date);

                                AppUtils2.logDebug("issueContent   " + content);

                                // The response can arrive after the fragment is detached. The
                                // database helper and Glide both need the activity, so filling
                                // stops here.
                                if (getActivity() == null) {
                                    return;
                                }

                                // The helper is shared through AppUtils and created on first use
                                // with the database name and schema version 4.
                                if(AppUtils.syncManager == null) {
                                    AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
                                }

                                // The returned group is used directly by the next two lines.
                                starProfile = AppUtils.syncManager.getGroup(issueItem.getGroupCd());

                                loadImage(starProfile.getImageUrl(), profileImg);
                                starName.setText(starProfile.getName());

                                loadImage(issueItem.getImageUrl(), issueImg);
                                issueTitle.setText(issueItem.getTitle());
                                // non-breaking spaces keep the text from wrapping at ordinary spaces
                                String text = issueItem.getOriginalText().replace(" ", "\u00A0");
                                // The display text has spaces replaced, while issueItem still
                                // holds the unmodified original.
                                issueContent.setText(text);
                                issueSource.setText("출처 : " + issueItem.getSource());
                                // Shown relative to the current time rather than as the raw date
                                // string.
                                issueDate.setText(AppUtils2.formatRelativeTime(getActivity(), issueItem.getDate()));

                                return;
                            }

                            default: {
                                AppUtils2.handleErrorCode(getActivity(), resultCode);

                                return;
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                // Reached only for a non-successful HTTP status or a JSON parse error.
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // 에러처리
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        });
    }

    /**
     * Fills imgAddr through Glide from a URL built by concatenating AppUtils.userToken with url.
     * Failed loads show img_empty.
     */
    public void loadImage(String url, ImageView imgAddr){
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder();
        options.setCrossFadeEnabled(true);

        options.build();
        // DiskCacheStrategy.NONE skips the disk cache, so each call fetches the image again unless
        // it is already in memory.
        com.bumptech.glide.Glide.with(getActivity()).load(AppUtils.userToken + url).error(R.drawable.img_empty).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).into(imgAddr);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Pairs with the "issue_CD" key written by newInstance. Without arguments, issueCd
            // keeps its default of 0.
            issueCd = getArguments().getLong("issue_CD");
        }

        AppUtils2.logDebug("issue_fragment     onCreate ");
    }
}
