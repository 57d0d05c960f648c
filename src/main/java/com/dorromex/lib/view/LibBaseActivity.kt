/*
 * Base activity that registers itself with ActivityStack, sets its content, runs the init sequence
 * in onCreate, and splits onResume into first and later resumes. Immersive activities, where
 * isImmersive() is true, are stored as the stack's current activity instead of being added to it,
 * and onDestroy undoes whichever registration was made. onCreate runs in this order: content view,
 * initPage (arguments, data, view), initListeners, then loadData.
 */
package com.dorromex.lib.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorromex.lib.activity.ActivityStack

abstract class LibBaseActivity : AppCompatActivity(), ViewLifecycle {
    /**
     * Stays true until the first onResume, which chooses onFirstResume over onResumeAgain.
     */
    private var isFirstResume = true

    /**
     * Overrides the platform Activity.isImmersive(); here it also chooses how the activity is
     * registered with ActivityStack.
     */
    override fun isImmersive(): Boolean = false

    open fun createContentView(): View? {
        return ViewLifecycle.ViewLifecycleHelper.getDefaultContentView(this);
    }

    override fun initView() {
        ViewLifecycle.ViewLifecycleHelper.initView(this);
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        ViewLifecycle.ViewLifecycleHelper.initArguments(this, savedInstanceState);
    }

    override fun initData(savedInstanceState: Bundle?) {
        ViewLifecycle.ViewLifecycleHelper.initData(this, savedInstanceState);
    }

    protected open fun initPage(savedInstanceState: Bundle?) {
        initArguments(savedInstanceState);
        initData(savedInstanceState);
        initView();
    }

    override fun initListeners() {
        ViewLifecycle.ViewLifecycleHelper.initListeners(this);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        if (isImmersive()) {
            ActivityStack.setCurrentActivity(this);
        } else {
            ActivityStack.addActivity(this);
        }
        val layoutId = this.getLayoutId();
        // Unlike the fragment bases, a null createContentView result is not an error here; the
        // activity is left without a content view.
        if (layoutId == 0) {
            val contentView = this.createContentView();
            if (contentView != null) {
                this.setContentView(contentView);
            }
        } else {
            this.setContentView(layoutId);
        }
        this.initPage(savedInstanceState);
        this.initListeners();
        this.loadData();
    }

    /**
     * Runs once at the end of onCreate, after the page and its listeners are set up.
     */
    protected open fun loadData() {
    }

    override fun onDestroy() {
        super.onDestroy();
        if (isImmersive()) {
            // A newer immersive activity may already be current; only this one's entry is cleared.
            if (ActivityStack.getCurrentActivity() === this) ActivityStack.setCurrentActivity(null);
        } else {
            ActivityStack.removeActivity(this);
        }
    }

    override fun onResume() {
        super.onResume();
        // Runs on every resume, before the first or repeat hook.
        this.onBeforeResume();
        if (this.isFirstResume) {
            this.isFirstResume = false;
            this.onFirstResume();
        } else {
            this.onResumeAgain();
        }
    }

    protected open fun onBeforeResume() {
    }

    protected open fun onFirstResume() {
    }

    protected open fun onResumeAgain() {
    }
}
