// Replacement of the AppIntro library (com.github.paolorotolo.appintro; the served 4.1.0 lacks SliderPage): only what the app calls.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * One intro slide: title, image and description, centred on the background colour. The page is
 * kept in the arguments, so the slide survives being recreated.
 */
public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putCharSequence("title", page.getTitle());
        args.putCharSequence("description", page.getDescription());
        args.putInt("imageDrawable", page.getImageDrawable());
        args.putInt("bgColor", page.getBgColor());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Context context = inflater.getContext();
        // This stub builds the slide in code with fixed sizes and white text, where the AppIntro
        // library inflates its own layout resource.
        int padding = Math.round(32 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding * 2);
        layout.setBackgroundColor(args.getInt("bgColor"));

        TextView title = new TextView(context);
        title.setText(args.getCharSequence("title"));
        title.setTextSize(24);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        ImageView image = new ImageView(context);
        image.setImageResource(args.getInt("imageDrawable"));
        image.setPadding(0, padding, 0, padding);
        layout.addView(image);

        TextView description = new TextView(context);
        description.setText(args.getCharSequence("description"));
        description.setTextSize(16);
        description.setTextColor(Color.WHITE);
        description.setGravity(Gravity.CENTER);
        layout.addView(description);
        return layout;
    }
}
