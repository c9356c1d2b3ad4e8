/*
 * Home screen: a two-page ViewPager with VisitedByYouFragment first and a list of the device's
 * WhatsApp contact names second, plus a button that opens EarnCoinsActivity. The pager adapter
 * creates a new fragment each time the pager asks for a page. The contacts page queries the
 * contacts provider through AppConstants each time its view is built and hands the names to a
 * ContactsAdapter shown in a plain RecyclerView.
 */
package com.telmelin.profiletracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telmelin.profiletracker.visited.ContactsAdapter;
import com.telmelin.profiletracker.visited.VisitedByYouFragment;

/**
 * Home: a "Visited by you" tab and a tab of the WhatsApp contacts, with a button to Earn coins.
 */
public class SimpleTabsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the contacts page; getCount keeps positions at 0
                // and 1.
                return position == 0 ? new VisitedByYouFragment() : new ContactsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Visited by you" : "Contacts";
            }
        });

        findViewById(R.id.earnCoinsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimpleTabsActivity.this, EarnCoinsActivity.class));
            }
        });
    }

    /** The contacts tab: the WhatsApp contacts' names. */
    public static class ContactsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The contacts query runs on the main thread while the view is being created; with no
            // WhatsApp contacts the adapter just gets an empty list.
            ContactsAdapter contactsAdapter = new ContactsAdapter(getActivity());
            contactsAdapter.setContacts(new AppConstants(getActivity()).getWhatsAppContacts());
            // The RecyclerView is the fragment's whole view, so no layout file is inflated for
            // this tab.
            RecyclerView contactsList = new RecyclerView(getActivity());
            contactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            contactsList.setAdapter(contactsAdapter);
            return contactsList;
        }
    }
}
