/*
 * Fills a list screen with entries, preferring image files found in a fixed profile-photo folder
 * on external storage and falling back to ten names picked at random from
 * AppConstants.getWhatsAppContacts. onCreateView inflates the layout and calls setupViews, which
 * builds the VisitedAdapter, loads the items and attaches the adapter. setupViews then reads the
 * purchase_value preference: "1" removes the banner ad, and any other value loads a MoPub banner.
 * onDestroy releases the ad view.
 */
package com.telmelin.profiletracker.visited;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelin.profiletracker.AppConstants;
import com.telmelin.profiletracker.R;
import com.telmelin.profiletracker.model.ContactItem;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VisitedByYouFragment extends Fragment {

    private static final String TAG = VisitedByYouFragment.class.getSimpleName();
    VisitedAdapter adapter;
    View rootView;
    RecyclerView recyclerView;
    private String purchaseValue;
    private LinearLayout adContainer;
    private MoPubView adView;

    private void loadBannerAd() {

        // The ad unit id comes from a string resource, and the listener only logs each banner
        // event.
        adView.setAdUnitId(getString(R.string.mopub_banner));
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Log.e("MoPub", "onBannerLoaded");
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("MoPub", "void onBannerFailed " + errorCode.toString());
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Log.e("MoPub", "onBannerClicked");
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                Log.e("MoPub", "onBannerExpanded");

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Log.e("MoPub", "onBannerCollapsed");

            }
        });
        adView.loadAd();
    }

    /**
     * Returns one item per file in the folder, with the file as the item's image. It returns an
     * empty list if the folder is missing or empty, and null if anything throws, for example when
     * the folder cannot be listed. setupViews treats both null and empty as a reason to use
     * contacts.
     */
    private List<ContactItem> loadWhatsAppPhotos(){
        try {
            String path = Environment.getExternalStorageDirectory() +
                    "/WhatsApp/Media/WhatsApp Profile Photos";
            File imagePath = new File(path);

            Log.d(TAG, "Path : " + path);
            List<ContactItem> items = new ArrayList<>();
            if (imagePath.exists()) {
                File[] files = imagePath.listFiles();
                if(files.length == 0) {
                    return items;
                }
                for (int i = 0; i < files.length; i++) {
                    File imgFile = files[i];
                    ContactItem item = new ContactItem();
                    // trimFileName removes the last 19 characters, so a 25-character name keeps
                    // its first 6 and a name of 19 or fewer is left blank.
                    item.setName(trimFileName(imgFile.getName()));
                    item.setImagePath(imgFile.getAbsolutePath());

                    item.setImageFile(imgFile);
                    items.add(item);

                    Log.d(TAG, "exist" + imgFile.getName());
                }
            } else {
                Log.d(TAG, "!exist");
            }
            return items;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Builds exactly ten items whenever there is at least one contact, using indexes that come
     * from getRandomIndex as strings. The same name can therefore appear more than once, and fewer
     * than ten contacts still give ten rows. The empty path makes VisitedAdapter show the
     * placeholder.
     */
    private List<ContactItem> loadContacts(){
        AppConstants appConstants = new AppConstants(getActivity());
        List<String> contacts = appConstants.getWhatsAppContacts();
        List<ContactItem> items = new ArrayList<>();
        if(contacts.isEmpty()) {
            Toast.makeText(getActivity(), "Sorry We coudn't find any whatsapp contact on your phone", Toast.LENGTH_LONG).show();
            return items;
        }
        for (int i=0; i<10; i++) {
            ContactItem item = new ContactItem();

            item.setImagePath("");
            item.setName(contacts.get(Integer.parseInt(appConstants.getRandomIndex(contacts.size()))));

            items.add(item);
        }
        return items;
    }


    private void setupViews() {
        //RecyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleViewVisitedByU);
        adapter = new VisitedAdapter(getActivity());
        adView = (MoPubView) rootView.findViewById(R.id.moPubBanner);

        // Photos take priority; contact names are used only when the folder yields nothing.
        List<ContactItem> items = loadWhatsAppPhotos();
        if(items == null || items.isEmpty()) {
            items = loadContacts();
        }

        // Items are set before the adapter is attached, so the first layout already sees the full
        // count.
        adapter.setItems(items);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        final SharedPreferences pref = getActivity().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        // The empty default means no purchase is recorded, which keeps the banner.
        purchaseValue = pref.getString("purchase_value", "");
        System.out.println("purchase_value>>>" + purchaseValue);

        {
            //Banner Add COde
            adContainer = (LinearLayout) rootView.findViewById(R.id.adViewContainer);
            // "1" marks a completed purchase: the ad view is destroyed and removed from its
            // container instead of being loaded.
            if (purchaseValue.equalsIgnoreCase("1")) {

                if (adView != null) {
                    adView.destroy();
                }
                adContainer.removeAllViews();
            } else {
                loadBannerAd();
            }

        }

    }

    /**
     * Drops the last 19 characters; a name of 19 or fewer gives an empty string.
     */
    public String trimFileName(String name){
        return name.substring(0, Math.max(0, name.length()-19));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // setupViews looks up views in rootView, so it must run after the inflate.
        rootView = inflater.inflate(R.layout.activity_visited_by_you, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // adView may already have been destroyed in setupViews when the purchase flag was set.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
