/*
 * Extends TestActivity with the view binding and click wiring its annotations ask for, plus a
 * builder for launching it. onCreate registers this instance with its own OnViewChangedNotifier,
 * runs the parent onCreate, restores the previously current notifier and then sets the layout.
 * Each setContentView variant notifies that notifier, which calls onViewChanged. onViewChanged
 * looks up each annotated view by id, attaches click listeners that forward to the parent's
 * handlers and finally calls initViews. IntentBuilder_ starts the activity from a Context, a
 * framework Fragment or a support Fragment.
 */
package cn.com.brivonia.transport.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cn.com.brivonia.transport.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestActivity_ extends TestActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance. It holds this activity as its listener once init_ has run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so the registration in init_
        // lands in this instance's notifier and the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the old notifier is restored. Notification still goes through
        // the instance field, so it reaches this listener.
        setContentView(R.layout.activity_test);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. The receiving field's type must match the view, or the assignment
        // throws ClassCastException.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs the binding and initViews through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching, e.g. TestActivity_.intent(context).start().
     */
    public static TestActivity_ .IntentBuilder_ intent(Context context) {
        return new TestActivity_ .IntentBuilder_(context);
    }

    public static TestActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TestActivity_ .IntentBuilder_(fragment);
    }

    public static TestActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new TestActivity_ .IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout yields null. Checkbox listeners are attached only for views
        // that were found.
        et_server = hasViews.internalFindViewById(R.id.et_server);
        rg_url = hasViews.internalFindViewById(R.id.rg_url);
        rb_official = hasViews.internalFindViewById(R.id.rb_official);
        rb_inner_test = hasViews.internalFindViewById(R.id.rb_inner_test);
        rb_outer_test = hasViews.internalFindViewById(R.id.rb_outer_test);
        rb_mock = hasViews.internalFindViewById(R.id.rb_mock);
        cb_play_order = hasViews.internalFindViewById(R.id.cb_play_order);
        cb_play_seek = hasViews.internalFindViewById(R.id.cb_play_seek);
        cb_play_verify = hasViews.internalFindViewById(R.id.cb_play_verify);
        if (cb_play_order!= null) {
            cb_play_order.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestActivity_ .this.cb_play_order();
                }

            });
        }
        if (cb_play_seek!= null) {
            cb_play_seek.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestActivity_ .this.cb_play_seek();
                }

            });
        }
        if (cb_play_verify!= null) {
            cb_play_verify.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TestActivity_ .this.cb_play_verify();
                }

            });
        }
        // Called last so every field above is bound before initViews reads it.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used. Both stay null with the
         * Context constructor.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, TestActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity serves as the builder's context.
            super(fragment.getActivity(), TestActivity_ .class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), TestActivity_ .class);
            this.fragmentSupport = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starters are tried in order: support fragment, framework fragment, then Activity
            // context. The support fragment path passes no options.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
