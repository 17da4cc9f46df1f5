/*
 * Read-only holder of invitation texts: a list of rule strings, the share link title and
 * description, and money, money rule, money title and invite title strings.
 */
package com.brametix.chaojisong.model.bean;

import java.util.List;

public class InvitationDataBean {
    /**
     * The getter returns this list itself, so a caller that changes it changes this object; it is
     * null when never filled.
     */
    private List<String> home_invite_rule;
    private String share_link_des;
    private String share_link_title;
    private String home_invite_money;
    private String home_invite_money_rule;
    private String home_invite_money_title;
    private String home_invite_title;

    public List<String> getHome_invite_rule() {
        return home_invite_rule;
    }

    public String getShare_link_des() {
        return share_link_des;
    }

    public String getShare_link_title() {
        return share_link_title;
    }

    public String getHome_invite_money() {
        return home_invite_money;
    }

    public String getHome_invite_money_rule() {
        return home_invite_money_rule;
    }

    public String getHome_invite_money_title() {
        return home_invite_money_title;
    }

    public String getHome_invite_title() {
        return home_invite_title;
    }

}
