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
import k.c.a.r.k.a;
import k.e.a.c.o.b;

@SuppressLint("ValidFragment")
public class GroupJoinSheet extends b implements View.OnClickListener {
    public StarGroup star;
    public ImageView starImageView;
    public TextView starNameView, joinButton;
    public View exitButton;

    public GroupJoinSheet(StarGroup star) {
        this.star = star;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_join_layout, container, false);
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
        a.a_2 requestOptions = new a.a_2();
        requestOptions.a(true);
        requestOptions.a();
        // The image address is AppUtils.userToken followed by the group's image path.
        String imgUrl = AppUtils.userToken + url;
        k.c.a.b.a(i()).a(imgUrl).a(R.drawable.img_empty).c().a(k.c.a.n.p.j_2.d).a(Imageview);
    }

    @Override
    public void onClick(View v) {
        // Only exit and join reach E0 below. Any other view returns early without it.
        switch (v.getId()) {
            case R.id.exit:
                break;
            case R.id.join_btn:
                AppUtils2.sendAnalyticsEvent(i(), "채널가입_btn");
                StarJoinSheet joinSheet = new StarJoinSheet(star);
                joinSheet.a(z(), "nickname");

                break;
            default:
                return;
        }
        this.E0();
    }


}
