package app.downloadlist

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.download.entity.DownloadItem
import common.DownloadController
import app.ads.downloadWithAd
import app.callbacks.CallbackAdapter
import app.coroutine.startCoroutine

import com.example.newfacebookvideodownloader.ui.home.HomeFragment
import com.example.newfacebookvideodownloader.ui.mainactivity.MainActivity
import com.videodownloader.facebookvideodownloader.fbvideodownloader.videodownloaderforfacebook.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineExceptionHandler

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import viewmodel.VideoSource

class DownloadListFragment:Fragment(), DownloadController{

    var job: Job? = null


    companion object {
        // This is a fragment that displays a list of downloads in the UI.

        // The fragment has a layout associated with it (R.layout.fragment_downloadlist_layout).

        // Create an integer variable named startIndex with an initial value of 0.

        val startIndex = 0;



    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate a layout resource to create the view for this fragment.
        val view = inflater.inflate(R.layout.fragment_downloadlist_layout, container, false)
        return view
    }


    private var adapter = VideoListAdapter(this)
    // The view model is resolved lazily, with the hosting activity as its store owner.
    val viewModel : VideoSource by sharedViewModel()
    val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),CoroutineExceptionHandler{
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Failures while updating the list are ignored.
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

            view?.findViewById<RecyclerView>(R.id.download_recycler)?.itemAnimator = null;

             view?.findViewById<RecyclerView>(R.id.download_recycler)?.layoutManager = LinearLayoutManager(context)
             view.findViewById<RecyclerView>(R.id.download_recycler).setAdapter(adapter)

               val livedownlist = viewModel.repository.getDownloads()
              livedownlist.observe(getViewLifecycleOwner(), CallbackAdapter(this))



             viewModel.repository.dao.getFileProgress().observe(getViewLifecycleOwner(),ValueConverter.CURSOR_COUNT );


            // This keeps the largest item count seen so far, starting from 0.
            var state = startIndex

        // The collection runs on IO and is tied to the view's lifecycle owner, so it ends with
        // the view and a recreated view starts a new one.
        viewLifecycleOwner.lifecycleScope.startCoroutine(Dispatchers.IO){

            // collectLatest cancels the block still running for an older list when a newer list
            // arrives.
            viewModel.repository.updates.collectLatest { downloads ->


                startCoroutine(Dispatchers.Main + exceptionHandler) { // this: CoroutineScope

                        adapter.submitData(downloads);

                        // The list scrolls to the top only when the count grows. For example,
                        // going from 3 to 4 items scrolls, but going from 4 to 3 does not.
                        if(state < adapter.itemCount) {
                                state = adapter.itemCount;
                                this@DownloadListFragment.view?.findViewById<RecyclerView>(R.id.download_recycler)?.scrollToPosition(0);
                        }

                }



            }



        }


                viewModel.repository.dao.observeIds().observe(getViewLifecycleOwner(),CombinedCallback(Ref.IntRef(), this));







    }


    override fun showPopupMenu(item: DownloadItem, view: View) {

        val context = this.context;

        // This code is creating a popup menu for the given `item` and `view`.
        val popup = PopupMenu(context, view)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu, popup.menu)
        // Share and repost are offered only for finished items (status 1).
        if(item.status != 1)
        {
            popup.menu.removeItem(R.id.share)
            popup.menu.removeItem(R.id.repost)
        }


        // This code is setting a click listener on the menu items that are inflated into the popup menu.
        // When a menu item is clicked, the listener will be called with a reference to the clicked item.
        popup.setOnMenuItemClickListener(ItemMenuClickListener(this,item));

            popup.show()


    }

    override fun onItemClick(item: DownloadItem) {

        // The selected item is set even when no navigation follows.
        viewModel.downloadItem = item;
        // This cast throws if the fragment is not hosted in MainActivity.
        val act = context as MainActivity;
        val nav = act.supportFragmentManager.findFragmentById(R.id.main_navigation_graph) as NavHostFragment;
        // Only the first child of the nav host is checked. Navigation happens only when that child
        // is HomeFragment.
        val current = nav.childFragmentManager.fragments[0]
        if(current is HomeFragment)
            current.navigateToPlayer();


    }

    fun downloadVideo(item:DownloadItem)
    {

        // The catch covers only starting the coroutine. Failures inside the coroutine do not reach
        // it.
        try {
            println("Yes code is going online ....");
            // GlobalScope keeps the download running after the fragment is gone. Each call
            // replaces the reference held in job.
            job = GlobalScope.startCoroutine(Dispatchers.IO){

                        activity?.let {
                            // The activity is read when the coroutine runs on IO. The download is
                            // skipped if the activity is finishing or is not an AppCompatActivity.
                            if(!it.isFinishing && it is AppCompatActivity  && item != null) {

                            val activ = it;


                                val mains = viewModel;
                                downloadWithAd(item,mains,activ);
                     }
                        }


            }
        }catch (e:Exception)
        {
            Log.e("start_task_error","running task" + e.message)
        }
    }


}
