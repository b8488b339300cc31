/*
 * Maps an EventTag to a view built for the host Container_Activity, optionally fed a Bundle of
 * arguments. createView switches on the tag and delegates to one private builder per view type.
 * Each builder constructs its view with the activity passed as both constructor arguments. Most
 * builders then make one follow-up call, either handing over the bundle or calling getTitle.
 * Exceptions are printed and turned into null, so callers get null both for failures and for tags
 * the switch does not handle. startActivityIntent is a separate helper that launches an intent
 * only when both of its arguments are non-null.
 */
package com.wellarel.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellarel.activity.Container_Activity;
import com.wellarel.views.contact.view_contact_user_info;
import com.wellarel.views.pendant.PendantMessageView;
import com.wellarel.views.pendant.view_pendant_casual;
import com.wellarel.views.pendant.view_pendant_sms_call;
import com.wellarel.views.search.InviteEmailView;
import com.wellarel.views.search.view_search_contact;
import com.wellarel.views.search.view_search_invite_phone;
import com.wellarel.views.search.view_search_making_friend;
import com.wellarel.views.search.view_search_recommend;
import com.wellarel.views.sign.SignNewView;
import com.wellarel.views.sign.view_sign_friend_sign;
import com.wellarel.views.sign.view_sign_release_sign;
import com.wellarel.views.sign.view_sign_sign_item;
import com.wellarel.views.sign.view_sign_sign_reply_list;
import com.wellarel.views.system.AccountEditView;
import com.wellarel.views.system.ImageViewerView;
import com.wellarel.views.system.SystemEditView;
import com.wellarel.views.system.SystemWebView;
import com.wellarel.views.system.view_system_sms;
import com.wellarel.views.system.view_system_web_account_edit;
import com.wellarel.views.umore.AboutView;
import com.wellarel.views.umore.ContactView;
import com.wellarel.views.umore.ProblemBackView;
import com.wellarel.views.umore.RemarkView;
import com.wellarel.views.umore.SynchPhoneView;
import com.wellarel.views.umore.SystemUpdateView;
import com.wellarel.views.profile.PhotoEditView;

/**
 * View 工厂, 利用EventTag创建 具体的视图
 */
public final class ViewFactory {

    /**
     * Returns the built view as Object. It returns null when the tag has no case here, when a
     * builder fails, or when tag is null: switching on a null enum throws NullPointerException,
     * which the catch below turns into null.
     */
    public static Object createView(EventTag tag, Container_Activity parent,
                                    Bundle bundle) {
        try {
            // Each helper's return type, not its name, shows which view a tag yields. For example,
            // umore_about goes to createUmoreSettings, which returns an AboutView, and umore_sych
            // goes to createUmoreProblem, which returns a SynchPhoneView.
            switch (tag) {
                case sign_write:
                    return createSignReleaseSign(parent);
                case sign_reply_list:
                    return createSignReplyList(parent, bundle);
                case sign_item:
                    return createSignItem(parent, bundle);
                case sign_friend:
                    return createSignFriend(parent, bundle);
                case sign_reply:
                    return createSignPage(parent, bundle);
                case contact_info:
                    return createContactUserInfo(parent, bundle);
                case contact_sms:
                    return createPendantSmsCall(parent, bundle);
                case contact_talk:
                    return createPendantCasual(parent, bundle);
                case contact_message:
                    return createPendantMisc(parent, bundle);
                case contact_updata_head:
                    return createProfile(parent, bundle);
                case search_add_friend:
                    return createSearchContact(parent, bundle);
                // search_invite_phone and search_invite_email drop the bundle; their builders take
                // only the activity.
                case search_invite_phone:
                    return createInvitePhone(parent);
                case search_invite_email:
                    return createSearchHome(parent);
                case search_recommand_contact:
                    return createSearchRecommend(parent, bundle);
                // Both make-friend tags fall through to the same builder, so they produce the same
                // view type.
                case search_makefriend_city:
                case search_makefriend_search:
                    return createMakingFriend(parent);
                case edit_view:
                    return createSystemAccount(parent, bundle);
                case sytem_sms:
                    return createSystemSms(parent, bundle);
                // None of these five umore builders take the bundle, so any arguments sent with
                // these tags are dropped.
                case umore_proble_back:
                    return createUmoreAbout(parent);
                case umore_contact:
                    return createUmoreContact(parent);
                case umore_remak:
                    return createUmoreRemark(parent);
                case umore_sych:
                    return createUmoreProblem(parent);
                case umore_about:
                    return createUmoreSettings(parent);
                case umore_accout_edit:
                    return createUmoreAccountEdit(parent, bundle);
                case system_web_view:
                    return createSystemPage(parent, bundle);
                case system_image_opera:
                    return createSystemBase(parent, bundle);
                case system_updata:
                    return createUmoreNotify(parent, bundle);
                case umore_web_accout_edit:
                    return createWebAccountEdit(parent, bundle);
            }
        } catch (Exception e) {
            // Every builder catches its own Exception, so what reaches this catch comes from the
            // switch itself, such as a null tag; execution then falls through to return null.
            e.printStackTrace();
        }
        // Reached for unhandled tags and after any caught exception.
        return null;
    }

    /**
     * Does nothing if either argument is null. startActivity throws ActivityNotFoundException when
     * nothing can handle the intent, and that exception is not caught here.
     */
    public static void startActivityIntent(Intent intent, Context context) {
        if (context == null || intent == null) return;
        context.startActivity(intent);
    }

    //=================================sign=================
    private static view_sign_release_sign createSignReleaseSign(
            Container_Activity parent) {
        // Each builder below follows one pattern: construct, optionally make one follow-up call,
        // and return null on any exception.
        view_sign_release_sign view = null;
        try {
            view = new view_sign_release_sign(parent, parent);
            // The result is not kept; if the call throws, the catch drops the view.
            view.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
            // Needed because view was already assigned before the follow-up call ran; without this
            // reset, a partly set-up view would be returned.
            view = null;
        }
        return view;
    }

    private static view_sign_sign_reply_list createSignReplyList(
            Container_Activity parent, Bundle bundle) {
        view_sign_sign_reply_list view = null;
        try {
            view = new view_sign_sign_reply_list(parent, parent);
            // Bundle arguments are applied after construction, so the constructor itself runs
            // without them.
            view.loadArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static view_sign_sign_item createSignItem(
            Container_Activity parent, Bundle bundle) {
        view_sign_sign_item view = null;
        try {
            view = new view_sign_sign_item(parent, parent);
            // Same steps as createSignReplyList: constructor, then loadArguments(bundle), with
            // null returned if either throws.
            view.loadArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static view_sign_friend_sign createSignFriend(
            Container_Activity parent, Bundle bundle) {
        view_sign_friend_sign view = null;
        try {
            view = new view_sign_friend_sign(parent, parent);
            // This view takes its arguments through readArguments rather than loadArguments.
            view.readArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static SignNewView createSignPage(
            Container_Activity parent, Bundle bundle) {
        SignNewView view = null;
        try {
            view = new SignNewView(parent, parent);
            // Reached through the sign_reply tag; the bundle goes to initArguments.
            view.initArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    //=======================friend====================
    private static view_contact_user_info createContactUserInfo(
            Container_Activity parent, Bundle bundle) {

        view_contact_user_info view = null;
        try {
            view = new view_contact_user_info(parent, parent);
            // Arguments go in through setArguments. Any exception from it yields null rather than
            // a view without its data.
            view.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static view_pendant_sms_call createPendantSmsCall(
            Container_Activity parent, Bundle bundle) {

        view_pendant_sms_call view = null;
        try {
            view = new view_pendant_sms_call(parent, parent);
            // Reached through the contact_sms tag; initData receives the bundle.
            view.initData(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static view_pendant_casual createPendantCasual(
            Container_Activity parent, Bundle bundle) {

        view_pendant_casual view = null;
        try {
            view = new view_pendant_casual(parent, parent);
            // restoreState receives the tag's bundle; several other builders here use the same
            // call.
            view.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static PendantMessageView createPendantMisc(
            Container_Activity parent, Bundle bundle) {

        PendantMessageView view = null;
        try {
            view = new PendantMessageView(parent, parent);
            // Reached through contact_message, with the same construct-then-restoreState steps as
            // the previous builder.
            view.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static PhotoEditView createProfile(
            Container_Activity parent, Bundle bundle) {
        PhotoEditView view = null;
        try {
            view = new PhotoEditView(parent, parent);
            // Reached through contact_updata_head; the bundle goes to readArguments.
            view.readArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    //============================search=========================
    private static view_search_contact createSearchContact(
            Container_Activity parent, Bundle bundle) {
        view_search_contact view = null;
        try {
            view = new view_search_contact(parent, parent);
            // Reached through search_add_friend; loadFromBundle receives the bundle.
            view.loadFromBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    /**
     * Constructor-only builder. The catch needs no reset, because view is still null whenever the
     * constructor throws.
     */
    private static view_search_invite_phone createInvitePhone(
            Container_Activity parent) {
        view_search_invite_phone view = null;
        try {
            view = new view_search_invite_phone(parent, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static InviteEmailView createSearchHome(
            Container_Activity parent) {
        InviteEmailView view = null;
        try {
            // Built for search_invite_email; as in createInvitePhone, a failed constructor leaves
            // view null.
            view = new InviteEmailView(parent, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static view_search_making_friend createMakingFriend(
            Container_Activity parent) {
        view_search_making_friend view = null;
        try {
            view = new view_search_making_friend(parent, parent);
            // Shared by both make-friend tags. getTitle's result is not kept, and a throw from it
            // drops the view.
            view.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static view_search_recommend createSearchRecommend(
            Container_Activity parent, Bundle bundle) {
        view_search_recommend view = null;
        try {
            view = new view_search_recommend(parent, parent);
            // Reached through search_recommand_contact; setupFromBundle receives the bundle.
            view.setupFromBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    //----------------------------------system-------------
    private static view_system_sms createSystemSms(Container_Activity parent,
                                                   Bundle bundle) {
        view_system_sms view = null;
        try {
            view = new view_system_sms(parent, parent);
            // The bundle is handed to addSms; a failure there returns null instead of the view.
            view.addSms(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static SystemWebView createSystemPage(
            Container_Activity parent, Bundle bundle) {
        SystemWebView view = null;
        try {
            view = new SystemWebView(parent, parent);
            // Reached through system_web_view; restoreState receives the bundle.
            view.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static SystemUpdateView createUmoreNotify(Container_Activity parent,
                                                      Bundle bundle) {
        SystemUpdateView view = null;
        try {
            view = new SystemUpdateView(parent, parent);
            // Reached through system_updata; loadState takes the bundle.
            view.loadState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static ImageViewerView createSystemBase(
            Container_Activity parent, Bundle bundle) {

        ImageViewerView view = null;
        try {
            view = new ImageViewerView(parent, parent);
            // Reached through system_image_opera; SystemEditView below uses the same
            // applyArguments call.
            view.applyArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static view_system_web_account_edit createWebAccountEdit(
            Container_Activity parent, Bundle bundle) {
        view_system_web_account_edit view = null;
        try {
            view = new view_system_web_account_edit(parent, parent);
            // Reached through umore_web_accout_edit; initFromBundle receives the bundle.
            view.initFromBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    //-----------------------------user------------------
    private static SystemEditView createSystemAccount(
            Container_Activity parent, Bundle bundle) {
        SystemEditView view = null;
        try {
            view = new SystemEditView(parent, parent);
            // Reached through edit_view; the bundle goes to applyArguments.
            view.applyArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static AboutView createUmoreSettings(
            Container_Activity parent) {

        AboutView view = null;
        try {
            view = new AboutView(parent, parent);
            // Reached through umore_about; getTitle's result is not kept.
            view.getTitle();
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static ProblemBackView createUmoreAbout(
            Container_Activity parent) {

        ProblemBackView view = null;
        try {
            // Reached through umore_proble_back; constructor only, so a failure leaves view null.
            view = new ProblemBackView(parent, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static ContactView createUmoreContact(
            Container_Activity parent) {
        ContactView view = null;
        try {
            // Reached through umore_contact; constructor only, no bundle.
            view = new ContactView(parent, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static AccountEditView createUmoreAccountEdit(
            Container_Activity parent, Bundle bundle) {
        AccountEditView view = null;
        try {
            view = new AccountEditView(parent, parent);
            // Reached through umore_accout_edit, one of two umore tags whose bundle is passed on,
            // the other being umore_web_accout_edit.
            view.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    private static SynchPhoneView createUmoreProblem(Container_Activity parent) {
        SynchPhoneView view = null;
        try {
            // Reached through umore_sych; constructor only.
            view = new SynchPhoneView(parent, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private static RemarkView createUmoreRemark(Container_Activity parent) {
        RemarkView view = null;
        try {
            // Reached through umore_remak; like the other constructor-only builders, it needs no
            // reset in the catch.
            view = new RemarkView(parent, parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
