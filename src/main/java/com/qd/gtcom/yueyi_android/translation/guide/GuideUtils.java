/*
 * Shows three kinds of guide, each tracked by its own key in Settings' shared preferences: the mix
 * guide, the lite guide per source, and the connection animation. Each method reads its stored
 * version and shows its guide. It then writes BuildConfig.VERSION_CODE back with commit, which
 * writes synchronously. The write happens right after showing, so the guide counts as seen even if
 * it is dismissed at once. The connection guide plays a chain of GIFs, where the end of each one
 * starts the next.
 */
package com.qd.gtcom.yueyi_android.translation.guide;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.BuildConfig;
import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.model.Settings;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * One-time guides. Each guide shows when the app's version code is greater than the value
 * stored under its key. The stored default is 0, so a fresh install sees each guide once.
 */
public class GuideUtils {

    public static void showMixGuide(final FragmentManager manager){
        int version = BuildConfig.VERSION_CODE;
        int lastVersion = Settings.getSharedPreferences().getInt("LAST_MIX_VERSION",0);

        if(version > lastVersion) {
            // Both dialogs go to the same manager under their own tags, and they share one stored
            // key.
            new AppGuideDialog().show(manager, "appGuide");
            new MixGuideDialog().show(manager,"mixGuide");

            Settings.getSharedPreferences().edit().putInt("LAST_MIX_VERSION",version).commit();
        }
    }

    public static void showLiteGuide(final FragmentManager manager, int sourceId){
        int version = BuildConfig.VERSION_CODE;
        // Each source gets its own key, separate from the plain mix key; for example, sourceId 3
        // reads and writes LAST_MIX_VERSION3.
        String key = "LAST_MIX_VERSION"+sourceId;
        int lastVersion = Settings.getSharedPreferences().getInt(key,0);

        if(version > lastVersion) {
            LiteGuideDialog.newInstance(sourceId).show(manager, "liteGuide");
            Settings.getSharedPreferences().edit().putInt(key,version).commit();
        }

    }


    public static void showConnectGuide(final Context context, String language, final ViewGroup gifLayout, final GifImageView gifImage, final TextView tipText){
        int version = BuildConfig.VERSION_CODE;
        // The language is appended to the key, so each language value is tracked separately, for
        // example LAST_CONN_VERSIONmix.
        String key = "LAST_CONN_VERSION"+language;
        int lastVersion = Settings.getSharedPreferences().getInt(key,0);
        if(version > lastVersion) {
            gifLayout.setVisibility(View.VISIBLE);

            // Only the exact value mix picks the mix set; any other language, null included, gets
            // the lite set.
            if("mix".equals(language)) {
                String [] filenames = {"gifs/mix_conn1.gif","gifs/mix_conn2.gif","gifs/mix_conn3.gif"};
                // tipIds must line up with filenames by index and be at least as long.
                int [] tipIds = {R.string.guide_mix_conn_tip1,R.string.guide_mix_conn_tip2,R.string.guide_mix_conn_tip3};
                loadConnectGif(context,gifLayout, gifImage, tipText,0,filenames,tipIds);
            }else{
                String [] filenames = {"gifs/lite_conn1.gif","gifs/lite_conn2.gif","gifs/lite_conn3.gif"};
                int [] tipIds = {R.string.guide_lite_conn_tip1,R.string.guide_lite_conn_tip2,R.string.guide_lite_conn_tip3};
                loadConnectGif(context,gifLayout, gifImage, tipText,0,filenames,tipIds);
            }

            Settings.getSharedPreferences().edit().putInt(key,version).commit();
        }

    }


    private static void loadConnectGif(final Context context, final ViewGroup gifLayout, final GifImageView gifImage,
                                       final TextView tipText,final int index,final String [] filenames,final int[] tipIds){
        // Past the last file, the chain ends by hiding the layout; with three files, index 3 hides
        // it.
        if(index >= filenames.length){
            gifLayout.setVisibility(View.GONE);
            return;
        }

        try {
            GifDrawable gifDrawable = new GifDrawable(context.getAssets(), filenames[index]);
            // The chain advances through the completion callback: when the GIF at index finishes,
            // index+1 is loaded into the same views.
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int i) {
                    loadConnectGif(context,gifLayout, gifImage, tipText,index+1,filenames,tipIds);
                }
            });
            gifImage.setImageDrawable(gifDrawable);
            tipText.setText(tipIds[index]);
        } catch (Exception e) {
            // If a file fails to load or a tip id is absent, the error is only printed; the chain
            // stops there and gifLayout stays visible.
            e.printStackTrace();
        }
    }

}
