package com.talvezo.vioozersdk.interfaces;

/** The host app's invite actions. */
public interface TalvezoInviteFriendsListener {

    void inviteViaFB();

    void inviteViaWhatsApp();

    void inviteViaEmail();

    void inviteViaSms();
}
