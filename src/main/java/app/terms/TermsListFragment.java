/*
 * Lists the terms titles and opens the matching TermDetailFragment when one is tapped. A tap on
 * titles 2 through 5 builds a detail fragment for that type and puts it in place of the content of
 * setting_host, recording the step on the back stack so Back returns to this list. Each resume
 * resets the host's title, which a detail page overrides while it is shown.
 */
package app.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.terms.Terms_Activity;

import androidx.fragment.app.FragmentTransaction;

import app.ui.AppUtils2;

public class TermsListFragment extends Fragment implements View.OnClickListener {


    /**
     * Held from onCreate so the click handler can read the transition style when swapping
     * fragments.
     */
    public Terms_Activity activity;
    public View termTwoTitle;
    public View termThreeTitle;
    public View termFourTitle;
    public View termFiveTitle;



    public Fragment selectedFragment;

    /**
     * Returns a fresh fragment with no arguments; the instance it is called on plays no part.
     */
    public TermsListFragment newInstance() {

        return new TermsListFragment();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils2.logDebug("onCreateView     setting_main");
        View view = inflater.inflate(R.layout.terms_fragment, container, false);


        termTwoTitle = view.findViewById(R.id.term_2_title);
        termThreeTitle = view.findViewById(R.id.term_3_title);
        termFourTitle = view.findViewById(R.id.term_4_title);
        termFiveTitle = view.findViewById(R.id.term_5_title);

        // Only titles 2 to 5 are wired, and this fragment handles all four clicks itself.
        termTwoTitle.setOnClickListener(this);
        termThreeTitle.setOnClickListener(this);
        termFourTitle.setOnClickListener(this);
        termFiveTitle.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (Terms_Activity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs when Back pops a detail page, putting the list title back.
        AppUtils2.logDebug("onResume     ssssssssetting_main");

        ((Terms_Activity) getActivity()).titleText.setText(getResources().getString(R.string.setting_title4_1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.term_2_title:
                // newInstance is called on a new throwaway object and returns the fragment
                // actually shown, here with type 2.
                selectedFragment = new TermDetailFragment().newInstance(2);
                break;
            case R.id.term_3_title:
                selectedFragment = new TermDetailFragment().newInstance(3);
                break;
            case R.id.term_4_title:
                selectedFragment = new TermDetailFragment().newInstance(4);
                break;
            case R.id.term_5_title:
                selectedFragment = new TermDetailFragment().newInstance(5);
                break;

        }

        // Null only before any title was tapped; each of the four wired views sets it.
        if (selectedFragment != null) {

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // With a back stack entry, Back undoes the replace and shows this list again.
            transaction.addToBackStack(null);
            transaction.replace(R.id.setting_host, selectedFragment);
            // Uses the transition constant held by the host activity.
            transaction.setTransition(activity.transition);
            transaction.commit();

        }
    }

}
