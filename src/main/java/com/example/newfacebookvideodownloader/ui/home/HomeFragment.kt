/*
 * Runs the home screen: a drawer layout holding a ViewPager2 of pages, a bubble bottom navigation
 * bar and two dialogs, one for URL checking and one for rate/exit. Back presses close the drawer
 * first, then return the pager to its first page, then either finish the activity or show the
 * rate/exit dialog, depending on the "israted" preference. A link stored with setUrl is handed to
 * startDownload once the permission listener reports a grant. startDownload asks the shared
 * VideoSource to fetch the link. Updates from callbackLiveData are handled by CallbackAdapter.
 * Both dialogs are built in onViewCreated, which the back handler and startDownload depend on.
 */
package com.example.newfacebookvideodownloader.ui.home

import android.Manifest
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView
import com.gun0912.tedpermission.PermissionListener
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import bottomnav.BubbleNavigationChangeListener
import app.callbacks.CallbackAdapter
import homeactions.DrawerShareClickListener
import homeactions.FacebookOpenClickListener
import homeactions.HomeLayoutRunnable
import homeactions.HomePagerAdapter
import homeactions.LinkSubmitCallback
import app.ads.DownloadUtils
import utils.LayoutListener
import utils.playStore
import viewmodel.VideoSource

class HomeFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes VideoSource to the host activity, so other fragments of that
     * activity get this same instance.
     */
    val viewModel: VideoSource by sharedViewModel()

    @JvmField var isIdle = true
    /**
     * Pending link. A blank value means nothing is pending; it is filled by setUrl and reset after
     * onPermissionGranted uses it.
     */
    private var url = ""
    var clipboardManager: ClipboardManager? = null
    /**
     * Stays null until onViewCreated runs with a non-null context.
     */
    @JvmField var urlCheckingDialog: Dialog? = null
    /**
     * The back handler dereferences this with !!, so a back press before onViewCreated has created
     * the dialog throws.
     */
    private var rateExitDialog: Dialog? = null
    private var pagerAdapter: HomePagerAdapter? = null

    /**
     * On a grant, a link that is blank after trimming is ignored; for example "   " trims to ""
     * and nothing starts. The link is cleared after use, so a second grant does not start the same
     * download again. A denial changes nothing and keeps the pending link.
     */
    @JvmField val permissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {

            if (url.trim() != "") {
                isIdle = false
                startDownload(url)
                context?.let { DownloadUtils.copyToClipboard(it, "") }
                url = ""
            }
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {

        }

    }

    companion object {
        /**
         * Pager page that a back press returns to before the exit logic runs.
         */
        const val DEFAULT_INDEX = 0
    }


    /**
     * The back callback is registered with this fragment as its lifecycle owner, so it only
     * receives back presses while the fragment is at least started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                    // Handle the back button event

                    if (view?.findViewById<DrawerLayout>(R.id.home_layout)!!.isDrawerOpen(GravityCompat.START)){
                        val drawerLayout = view?.findViewById<DrawerLayout>(R.id.home_layout)!!
                        val drawerGravity =   GravityCompat.START
                        drawerLayout.closeDrawer(drawerGravity)

                    }else{
                        // From page 2, for example, one back press moves the pager and the bottom
                        // bar to item 0. The next back press reaches the exit branch.
                        if (view?.findViewById<ViewPager2>(R.id.viewpager)?.currentItem != DEFAULT_INDEX) {
                            view?.findViewById<ViewPager2>(R.id.viewpager)?.currentItem = DEFAULT_INDEX
                            view?.findViewById<BubbleNavigationConstraintView>(R.id.bottom_navigation_view_linear)
                                ?.setCurrentActiveItem(0)
                        }else {
                            // Exit directly if the user has already rated the app, otherwise show the rate/exit dialog
                            if (viewModel.repository.preferences.sharedPreferences.getBoolean("israted", false)) {
                                // Exit the app if the user has already rated it
                                activity?.finish()
                            } else {
                                // The activity is captured as c so the exit and rating handlers
                                // can finish it after the dialog is dismissed.
                                activity?.let { c ->
                                    rateExitDialog!!.apply {
                                        // Define a function to handle the rating event
                                        val rated: () -> Unit = {
                                            // Set the isRated preference to true
                                            viewModel.repository.preferences.setRated(true)
                                        }
                                        // Get the window object for the dialog and apply styling
                                        window?.apply {
                                            // Gives the dialog a transparent background at
                                            // full-screen size, so the inflated layout supplies
                                            // all of its visible appearance.
                                            setBackgroundDrawableResource(R.color.transparent)
                                            setLayout(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT
                                            )
                                        }
                                        // Show the dialog
                                        show()
                                        // Find the "Exit" button and set its click listener to exit the app
                                        findViewById<TextView>(R.id.exit_button).setOnClickListener {
                                            // The dialog is dismissed before the activity
                                            // finishes, so it is not left attached to a finishing
                                            // activity.
                                            dismiss()
                                            c.finish()
                                        }
                                        // Find the "Cancel" button and set its click listener to dismiss the dialog
                                        findViewById<TextView>(R.id.cancel_button).setOnClickListener {
                                            dismiss()
                                        }
                                        // Listeners are set again on every show; setOn... replaces
                                        // any earlier listener rather than adding one more. Only
                                        // user-made rating changes act: they store the rated flag,
                                        // call playStore on the activity and close the dialog.
                                        // After that, a back press on the first page finishes the
                                        // activity directly.
                                        findViewById<android.widget.RatingBar>(R.id.ratingBar2).setOnRatingBarChangeListener(
                                            object :
                                                RatingBar.OnRatingBarChangeListener {
                                                override fun onRatingChanged(
                                                    ratingBar: RatingBar?,
                                                    rating: Float,
                                                    fromUser: Boolean,
                                                ) {
                                                    if (fromUser) {
                                                        rated()
                                                        c.playStore()
                                                        dismiss()
                                                    }
                                                }
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }



                }

            }
        // Any exception from registration is swallowed; the callback is then never registered and
        // this fragment does not handle back presses.
        try {
            activity?.onBackPressedDispatcher?.addCallback(this, callback)
        } catch (e: Exception) { }
    }

    /**
     * Each resume builds a new LinkSubmitCallback and HomeLayoutRunnable, wraps them in a
     * LayoutListener and attaches it to home_layout's view tree observer. It then requests a
     * layout pass so a global layout event follows.
     */
    override fun onResume() {
        super.onResume()

        Log.e("showInstructionDialog", "onResume ")
        val linkSubmitCallback = LinkSubmitCallback(this)

        try {
            println("bc: called on ")
            println("bc: bdbdbdbd")

            val homeLayout: View? = view?.findViewById(R.id.home_layout)
            val runnable = HomeLayoutRunnable(this, linkSubmitCallback)

            // The !! throws when the view is null. The catch below only prints that failure.
            val listener = LayoutListener(runnable, homeLayout!!)
            homeLayout.viewTreeObserver.addOnGlobalLayoutListener(listener)
            if (view?.findViewById<View>(R.id.home_layout) != null) {
                view?.findViewById<DrawerLayout>(R.id.home_layout)!!.requestLayout()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        context?.let {
            // Both dialogs are created without a title bar and stay cancelable. They are only
            // created when the context is non-null.
            urlCheckingDialog = Dialog(it).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            urlCheckingDialog?.setCancelable(true)
            urlCheckingDialog?.setContentView(R.layout.url_checking_layout)
        }




        context?.let {
            rateExitDialog = Dialog(it).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            rateExitDialog?.setCancelable(true)
            rateExitDialog?.setContentView(R.layout.rate_exit_dialog_layout)
        }


        // Views are looked up on the fragment's root view, not on the parameter
        pagerAdapter = HomePagerAdapter(this)
        // Swiping is disabled below, so pages change only through the bottom navigation listener
        // and the back handler; offscreenPageLimit 1 keeps one neighbouring page on each side.
        this.view?.findViewById<ViewPager2>(R.id.viewpager)?.adapter = pagerAdapter
        this.view?.findViewById<ViewPager2>(R.id.viewpager)?.offscreenPageLimit = 1
        this.view?.findViewById<ViewPager2>(R.id.viewpager)?.isUserInputEnabled = false




        // The menu icon and the share row share one listener class, told apart only by the index
        // argument, 0 or 1. The Facebook icon and the privacy row are paired the same way.
        this.view?.findViewById<ImageView>(R.id.menu_icon)
            ?.setOnClickListener(DrawerShareClickListener(this, 0))

        this.view?.findViewById<ImageView>(R.id.facebook_icon)
            ?.setOnClickListener(FacebookOpenClickListener(this, 0))
        this.view?.findViewById<LinearLayout>(R.id.share_layout)
            ?.setOnClickListener(DrawerShareClickListener(this, 1))

        this.view?.findViewById<LinearLayout>(R.id.privacy_layout)
            ?.setOnClickListener(FacebookOpenClickListener(this, 1))

        this.view?.findViewById<BubbleNavigationConstraintView>(R.id.bottom_navigation_view_linear)
            ?.setNavigationChangeListener(BubbleNavigationChangeListener(this))




        // The observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed, and a recreated view registers a fresh one.
        viewModel.callbackLiveData.observe(viewLifecycleOwner, CallbackAdapter(this))

    }


    /**
     * Does nothing when the view is null, because both lookups are null-safe.
     */
    fun navigateToPlayer(){
        view?.findNavController()?.navigate(R.id.action_home_to_player) }


    /**
     * Runs only if WRITE_EXTERNAL_STORAGE is granted to this process's pid and uid; otherwise it
     * returns without any feedback. The dialog is shown and the fetch requested before
     * connectivity is checked, so when offline a toast appears but the fetch is still requested. A
     * null active network counts as disconnected.
     */
    fun startDownload(url: String) {
        if (requireContext().checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(),
                Process.myUid(),
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            urlCheckingDialog?.show()
            viewModel.fetchVideo(url)

            // Passes an empty string to DownloadUtils.copyToClipboard after the fetch is
            // requested, the same call the permission listener makes.
            context?.let { DownloadUtils.copyToClipboard(it, "") }

            val cm = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork: NetworkInfo? = cm!!.activeNetworkInfo
            val isConnected: Boolean = activeNetwork?.isConnected == true
            if (!isConnected) {
                Toast.makeText(requireActivity(), "Check your Internet Connection..!!", Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_layout, container, false)
    }

    /**
     * Only stores the link. The download itself starts when permissionListener's
     * onPermissionGranted runs.
     */
    fun setUrl(url: String) {
        this.url = url
    }
}
