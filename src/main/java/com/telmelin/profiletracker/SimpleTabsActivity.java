package com.telmelin.profiletracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("visited").setIndicator("Visited by you").setContent(R.id.visitedContainer));
        tabHost.addTab(tabHost.newTabSpec("contacts").setIndicator("Contacts").setContent(R.id.contactsList));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.visitedContainer, new VisitedByYouFragment())
                    .commit();
        }

        ContactsAdapter contactsAdapter = new ContactsAdapter(this);
        contactsAdapter.setContacts(new AppConstants(this).getWhatsAppContacts());
        RecyclerView contactsList = (RecyclerView) findViewById(R.id.contactsList);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setAdapter(contactsAdapter);

        findViewById(R.id.earnCoinsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SimpleTabsActivity.this, EarnCoinsActivity.class));
            }
        });
    }
}
