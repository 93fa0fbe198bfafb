/*
 * Hosts the app's screens as fragments in one container, R.id.id_fragment_main, next to a
 * navigation drawer. onCreate picks the first screen from whether a token is stored. Drawer items,
 * the header tap and the fragments then move between screens through addFragment, which either
 * adds over or replaces the current fragment and can push a back stack entry named after the
 * fragment class. A back stack listener switches the toolbar button between the drawer icon and a
 * back arrow. After BookingSuccessFragment or BreakdownBookedFragment, both that arrow and the
 * system back key empty the whole stack. clearFragmentStack returns to the root screen, which sits
 * outside the back stack.
 */
package com.tallalia.app;

import GarlaTor.BreakdownBookedFragment;
import GarlaTor.BreakdownMapFragment;
import GarlaTor.BreakdownReasonFragment;

import SyraVan.BookingSuccessFragment;
import SyraVan.SyraVanFragment;
import SyraVan.PaymentOptionsFragment;
import SyraVan.ServiceBookingFragment;
import SyraVan.WorkShopFragment;

import CarWash.CarWashBookingFragment;
import CarWash.CarWashServicableZipCode;
import CarWash.CarWashTypesFragment;

import History.HistoryFragment;

import MyAccount.MyAccountFragment;

import MyCars.MyCarsFragment;

import SelectService.SelectServiceFragment;

import StaticPages.StaticWebviewFragment;

import EvneRia.SubscriptionPackageDetailFragment;
import EvneRia.EvneRiaFragment;

import addcar.AddCarFragment;

import fabric.VerifyNumberFragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import home.HomeContentFragment;

import java.util.Iterator;
import java.util.List;

import login.ForgotPasswordFragment;
import login.LoginFragment;
import login.LoginRegisterFragment;
import login.SignupFragment;

import servicablezipcode.ServicableZipCodeFragment;

/**
 * Implementing these interfaces lets the listed fragments call back into this activity. The only
 * callback body here, onFragmentInteraction, does nothing.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MainFragment.OnFragmentInteractionListener,
        LoginRegisterFragment.OnFragmentInteractionListener, LoginFragment.OnFragmentInteractionListener,
        SignupFragment.OnFragmentInteractionListener, AddCarFragment.OnFragmentInteractionListener,
        MyCarsFragment.OnFragmentInteractionListener, SyraVanFragment.OnFragmentInteractionListener,
        WorkShopFragment.OnFragmentInteractionListener, ServiceBookingFragment.OnFragmentInteractionListener,
        PaymentOptionsFragment.OnFragmentInteractionListener, BookingSuccessFragment.OnFragmentInteractionListener,
        CarWashTypesFragment.OnFragmentInteractionListener, CarWashBookingFragment.OnFragmentInteractionListener,
        BreakdownReasonFragment.OnFragmentInteractionListener, MyAccountFragment.OnFragmentInteractionListener,
        HistoryFragment.OnFragmentInteractionListener, EvneRiaFragment.OnFragmentInteractionListener,
        SubscriptionPackageDetailFragment.OnFragmentInteractionListener, ForgotPasswordFragment.OnFragmentInteractionListener, ServicableZipCodeFragment.OnFragmentInteractionListener, SelectServiceFragment.OnFragmentInteractionListener, CarWashServicableZipCode.OnFragmentInteractionListener {


    /**
     * Set in onCreate and shared with the back stack listener and unlockDrawer, so they are null
     * until onCreate has run.
     */
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    ImageView imageView;
    LinearLayout id_ll_layout;
    /**
     * Public so other code can reach the toolbar. The action bar it backs starts out hidden.
     */
    public Toolbar toolbar;
    /**
     * When false, a back press with an empty back stack only sets it back to true instead of
     * running the exit check. Within this class it is only ever set to true.
     */
    boolean homePressed = true;
    /**
     * True for 2000 ms after the first back press at the root screen. A second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance in the static AppClass.appCompatActivity field. Each onCreate,
        // including one after a configuration change, overwrites it with the new instance.
        AppClass.appCompatActivity = this;
        setContentView(R.layout.activity_main);

        /*Setting up the main toolbar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is hidden from the start. The home and up flags set next take effect once
        // something shows it.
        getSupportActionBar().hide();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Initializing Drawer Layout*/
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // The drawer stays closed and cannot be swiped open until unlockDrawer runs.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // syncState matches the toggle icon to the drawer's current open or closed state. It is
        // called after the toggle has been registered as a drawer listener.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerLayout = navigationView.getHeaderView(0);
        TextView id_text_view_name = (TextView) headerLayout.findViewById(R.id.id_text_view_name);
        // Name and email are read only here, so the header keeps these values until the activity
        // is created again.
        id_text_view_name.setText(CommonHelperMethods.getUserName());
        TextView id_text_view_email = (TextView) headerLayout.findViewById(R.id.id_text_view_email);
        id_text_view_email.setText(CommonHelperMethods.getEmail());

        imageView  = (ImageView)headerLayout.findViewById(R.id.imageView);
        // Any exception from the image load is printed and ignored, so the header still shows the
        // name and email.
        try{
            Picasso.with(this).load(CommonHelperMethods.getProfilePic()).into(imageView);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
                MyAccountFragment myAccountFragment = new MyAccountFragment();
                // Adds the account screen over the current one with a back stack entry, so back
                // returns to the previous screen.
                addFragment(myAccountFragment,true,true);
            }
        });


        // The listener runs on every back stack change, including the pops queued by
        // clearFragmentStack.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());

        // The first screen is the root content, outside the back stack: home when a token is
        // stored, else the sign-in choice.
        if (savedInstanceState == null) {
            // This runs only on a fresh start. After recreation the fragment manager restores its
            // fragments itself, so adding another one here would put a second root in the
            // container.
            if (CommonHelperMethods.getToken().length() > 0) {
                addFragment(new HomeContentFragment(), true, false);
            } else {
                addFragment(new LoginRegisterFragment(), true, false);
            }
        }

        // Location is requested only when neither fine nor coarse access is granted, and only fine
        // location is asked for. 45 is the request code that the system returns with the result.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            45);
        }
    }

    /**
     * Builds the listener that keeps the toolbar's left button in step with the back stack: a back
     * arrow while entries exist, the drawer icon when the stack is empty.
     */
    private FragmentManager.OnBackStackChangedListener getListener()
    {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
        {
            public void onBackStackChanged()
            {
                FragmentManager manager = getSupportFragmentManager();
                if ( manager != null )
                {
                    Fragment currentVisibleFragment = manager.findFragmentById(R.id.id_fragment_main);
                    // While the car list is on top, its onResume is called directly on every back
                    // stack change. The method then returns before the toolbar button is updated
                    // for that change.
                    if(currentVisibleFragment instanceof MyCarsFragment){
                        MyCarsFragment myCarsFragment = (MyCarsFragment)getSupportFragmentManager().findFragmentById(R.id.id_fragment_main);
                        myCarsFragment.onResume();
                        return;
                    }
                }

                if( getSupportFragmentManager().getBackStackEntryCount() > 0 ){
                    // With entries on the stack the toggle shows an arrow, and the click handler
                    // set here takes the place of opening the drawer.
                    toggle.setDrawerIndicatorEnabled(false);
                    toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment currentVisibleFragment = getSupportFragmentManager().findFragmentById(R.id.id_fragment_main);
                            // From either booked screen the arrow empties the whole stack down to
                            // the root screen instead of popping a single entry.
                            if(currentVisibleFragment instanceof BookingSuccessFragment || currentVisibleFragment instanceof BreakdownBookedFragment){
                                clearFragmentStack();
                            }
                            else {
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                    });
                }
                else {
                    // The stack is empty and only the root screen is left, so the drawer icon
                    // comes back.
                    toggle.setDrawerIndicatorEnabled(true);
                }
            }
        };
        return result;
    }

    public void unlockDrawer(){
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise what happens depends on the fragment at the
        // top of the container.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Fragment currentVisibleFragment = getSupportFragmentManager().findFragmentById(R.id.id_fragment_main);
            if(currentVisibleFragment instanceof SignupFragment || currentVisibleFragment instanceof LoginFragment || currentVisibleFragment instanceof BreakdownMapFragment){
                // Back is ignored on these screens
            }
            else{
                // Example: the root plus two pushed screens gives a count of 2, so super pops one
                // entry. At a count of 0 only the root remains and the exit check runs.
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if(count==0){
                    if(homePressed) {
                        if (doubleBackToExitPressedOnce) {
                            // This is the second press inside the 2000 ms window. With no back
                            // stack left, the default handling finishes the activity.
                            super.onBackPressed();
                        } else {
                            this.doubleBackToExitPressedOnce = true;
                            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();
                            // The Handler is created on the main thread, so the reset runs there
                            // 2000 ms later. A press after that starts the check over.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    doubleBackToExitPressedOnce = false;
                                }
                            }, 2000);
                        }
                    }
                    else{
                        homePressed = true;
                    }
                }
                else{
                    // super pops the top entry. currentVisibleFragment still refers to the
                    // fragment that was on top before the pop.
                    super.onBackPressed();
                    if(currentVisibleFragment instanceof BookingSuccessFragment || currentVisibleFragment instanceof BreakdownBookedFragment){
                        // Backing out of a booked screen also drops every remaining entry, so the
                        // user lands on the root screen.
                        clearFragmentStack();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        /*Handle navigation view item clicks here*/
        int id = item.getItemId();

        if (id == R.id.nav_history) {
            // History, like most drawer items, is added over the current screen with a back stack
            // entry.
            HistoryFragment historyFragment = new HistoryFragment();
            addFragment(historyFragment,true,true);
        } else if (id == R.id.nav_camera) {
            Bundle bundle = new Bundle();
            if(CommonHelperMethods.getAboutus().length()!=0){
                bundle.putString(Constants.KEY_URL, CommonHelperMethods.getAboutus());
            }
            else{
                // When no address has been stored, a fixed default page is loaded instead. The
                // other static page items below follow the same pattern.
                bundle.putString(Constants.KEY_URL, "http://prod.autocare.example/web/about-us");
            }
            StaticWebviewFragment staticWebviewFragment = new StaticWebviewFragment();
            staticWebviewFragment.setArguments(bundle);
            // Static pages replace the container's fragments instead of adding over them, but they
            // still push a back stack entry. Pressing back therefore reverses the replace and
            // restores the previous fragments.
            addFragment(staticWebviewFragment, false, true);

        } else if (id == R.id.nav_gallery) {
            Bundle bundle = new Bundle();
            if(CommonHelperMethods.getTnc().length()!=0){
                bundle.putString(Constants.KEY_URL, CommonHelperMethods.getTnc());
            }
            else{
                bundle.putString(Constants.KEY_URL, "http://prod.autocare.example/web/terms");
            }
            StaticWebviewFragment staticWebviewFragment = new StaticWebviewFragment();
            staticWebviewFragment.setArguments(bundle);
            addFragment(staticWebviewFragment, false, true);

        } else if (id == R.id.nav_slideshow) {

            Bundle bundle = new Bundle();
            if(CommonHelperMethods.getPrivacy().length()!=0){
                bundle.putString(Constants.KEY_URL, CommonHelperMethods.getPrivacy());
            }
            else{
                bundle.putString(Constants.KEY_URL, "http://prod.autocare.example/web/privacy-policy");
            }
            StaticWebviewFragment staticWebviewFragment = new StaticWebviewFragment();
            staticWebviewFragment.setArguments(bundle);
            addFragment(staticWebviewFragment, false, true);
        }else if (id == R.id.nav_how_it_works) {
            Bundle bundle = new Bundle();
            if(CommonHelperMethods.getHowtoUse().length()!=0){
                bundle.putString(Constants.KEY_URL, CommonHelperMethods.getHowtoUse());
            }
            else{
                bundle.putString(Constants.KEY_URL, "http://prod.autocare.example/web/how-it-works");
            }
            StaticWebviewFragment staticWebviewFragment = new StaticWebviewFragment();
            staticWebviewFragment.setArguments(bundle);
            addFragment(staticWebviewFragment, false, true);

        }  else if (id == R.id.nav_log_out) {
            // Order matters. Logging out, then clearing the stack, leaves LoginRegisterFragment as
            // the only screen, outside the back stack.
            getSupportActionBar().hide();
            CommonHelperMethods.logOut();
            clearFragmentStack();
            // A replace with no back stack entry makes this fragment the new root. This
            // transaction is queued after the pops that clearFragmentStack has already queued.
            addFragment(new LoginRegisterFragment(), false, false);
        } else if (id == R.id.nav_share) {
            shareAction();
        }
        else if (id == R.id.nav_home) {
            // Home is rebuilt only when HomeContentFragment is not the screen on top, so it never
            // stacks a copy over itself.
            Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.id_fragment_main);
            if(!(visibleFragment instanceof HomeContentFragment)){
                // After the clear, the new home is added over whatever root remains, with its own
                // back stack entry, so back from it shows that root.
                clearFragmentStack();
                addFragment(new HomeContentFragment(), true, true);
            }
        }
        else if (id == R.id.nav_mycars) {
            // An empty request type: a tapped car continues no booking flow.
            Bundle bundle = new Bundle();
            bundle.putString(Constants.KEY_REQUEST_TYPE, "");
            MyCarsFragment myCarsFragment = new MyCarsFragment();
            myCarsFragment.setArguments(bundle);
            addFragment(myCarsFragment,true,true);
        }
        else if (id == R.id.nav_subscriptions) {
            // Subscriptions and number verification open the same way as history: added on top
            // with a back stack entry.
            addFragment(new EvneRiaFragment(), true, true);
        }
        else if (id == R.id.nav_verify_number) {
            addFragment(new VerifyNumberFragment(), true, true);
        }
        

        // Every item, including ids that match no branch, closes the drawer and reports the
        // selection as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

     /**
      * Returns the first non-null fragment in the manager's list that is visible, or null if there
      * is none. Because most screens are added rather than replaced, several fragments can sit in
      * the container, and the list order decides which one is returned.
      */
     private Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        Iterator<Fragment> iterator = fragments.iterator();
         Fragment fragment;
        while(iterator.hasNext()){
            fragment = iterator.next();
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * When addFragment is true the fragment is added on top and the current fragments stay in
     * place; when false it replaces every fragment in the container. Both cases use the class's
     * simple name as the tag and as the name of the back stack entry. Example: addFragment(new
     * HistoryFragment(), true, true) tags it HistoryFragment and pushes an entry of that name, so
     * one back press removes it. commit only schedules the change, and a commit after the state
     * has been saved throws IllegalStateException.
     */
    public void addFragment(Fragment fragmentObject, boolean addFragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addFragment) {
            fragmentTransaction.add(R.id.id_fragment_main, fragmentObject, fragmentObject.getClass().getSimpleName());
        } else {
            fragmentTransaction.replace(R.id.id_fragment_main, fragmentObject, fragmentObject.getClass().getSimpleName());
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentObject.getClass().getSimpleName());
        }
        fragmentTransaction.commit();
    }

    /**
     * Walks the back stack from the top entry down and pops each entry inclusively by its id.
     * popBackStack only queues the pop, so the count and entries read in the loop are those from
     * before any pop. Popping entry 0 inclusively also removes everything above it. Fragments
     * added without a back stack entry, such as the root, stay in the container.
     */
    public void clearFragmentStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            String FoundFragment = fm.getBackStackEntryAt(i).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FoundFragment);
            try {
                // An exception from one pop is printed, and the loop moves on to the next entry.
                fm.popBackStack(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends an ACTION_SEND intent whose plain text is the app's store page address, handled by
     * whichever app the system resolves. If no app can take it, startActivity throws
     * ActivityNotFoundException.
     */
    private void shareAction() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.tallalia.app");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
