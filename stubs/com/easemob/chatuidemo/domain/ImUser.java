// Stand-in for the Easemob chat demo's contact (User): a chat user's id (eid), name, avatar,
// nickname and the index letter it is listed under.
package com.easemob.chatuidemo.domain;

public class ImUser {

    private String eid;
    private String username;
    private String nick;
    private String avatar;
    private String header;

    public ImUser() {
    }

    public ImUser(String username) {
        this.username = username;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /** The text a contact list search matches (ArrayAdapter's filter). */
    @Override
    public String toString() {
        return username == null ? "" : username;
    }
}
