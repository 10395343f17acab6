/*
 * Shows a bottom sheet with one group's name and image and offers to join it or close. The group
 * is passed through the fragment arguments under "group", and onCreateView reads it back from
 * there rather than from the field, so the sheet can be rebuilt through the no-argument
 * constructor. Tapping join logs an analytics event and opens a StarJoinSheet for the same group.
 * Tapping join or exit dismisses this sheet.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbemex.vineentsocial.R;

import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

@SuppressLint("ValidFragment")
public class GroupJoinSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public StarGroup star;
    public ImageView starImageView;
    public TextView starNameView, joinButton;
    public View exitButton;

    public GroupJoinSheet(StarGroup star) {
        this.star = star;
        Bundle args = new Bundle();
        // Saving the group in the arguments bundle lets it survive when the framework recreates
        // the fragment, because only the arguments are restored.
        args.putSerializable("group", star);
        setArguments(args);
    }

    /**
     * The framework uses this constructor when it recreates the fragment, and it relies on the
     * arguments saved by the other constructor.
     */
    public GroupJoinSheet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_join_layout, container, false);
        // This requires the arguments to hold a StarGroup under "group", so the sheet must first
        // be built with the one-argument constructor.
        star = (StarGroup) getArguments().getSerializable("group");
        starImageView = view.findViewById(R.id.star_img);
        starNameView = view.findViewById(R.id.star_name);
        joinButton = view.findViewById(R.id.join_btn);
        exitButton = view.findViewById(R.id.exit);
        starNameView.setText(star.getGroupName());
        loadImage(star.getImageUrl(), starImageView);
        joinButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        return view;
    }

    public void loadImage(String url, ImageView Imageview) {
        DrawableCrossFadeFactory.Builder requestOptions = new DrawableCrossFadeFactory.Builder();
        requestOptions.setCrossFadeEnabled(true);
        requestOptions.build();
        // The full image address is the group's image path prefixed with AppUtils.userToken.
        String imgUrl = AppUtils.userToken + url;
        // The disk cache is disabled, so every open of the sheet fetches the image again. A failed
        // load shows img_empty.
        com.bumptech.glide.Glide.with(getActivity()).load(imgUrl).error(R.drawable.img_empty).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(Imageview);
    }

    @Override
    public void onClick(View v) {
        // Both handled ids fall through to the dismiss below. Any other id returns early and the
        // sheet stays open.
        switch (v.getId()) {
            case R.id.exit:
                break;
            case R.id.join_btn:
                AppUtils2.sendAnalyticsEvent(getActivity(), "채널가입_btn");
                StarJoinSheet joinSheet = new StarJoinSheet(star);
                // The join sheet is shown on the same fragment manager before this sheet dismisses
                // itself.
                joinSheet.show(getFragmentManager(), "nickname");

                break;
            default:
                return;
        }
        this.dismiss();
    }


}
