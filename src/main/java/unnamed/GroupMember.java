/*
 * Serializable record of one group member, holding group id, user id, role, join time and group
 * nickname, with JSON and string forms.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupMember implements Serializable {

    /**
     * 群成员的群ID
     */
    public String cid;

    /**
     * 群成员的用户ID
     */
    public String uid;

    /**
     * 群成员在群里面的角色
     */
    public int role;

    /**
     * 群成员加入群的时间
     */
    public long createTime;

    public String groupNick;

    public GroupMember(String cid, String uid, int role, long createTime, String groupNick) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.createTime = createTime;
        this.groupNick = groupNick;
    }


    /**
     * On JSONException the error is logged and the object is returned with whatever fields were
     * put before the failure; null string fields are left out, since JSONObject.put with a null
     * value removes the key.
     */
    public final JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("cid", this.cid);
            object.put("uid", this.uid);
            object.put("role", this.role);
            object.put("createTime", this.createTime);
            object.put("groupNick", this.groupNick);
        } catch (JSONException e) {
            Logger.log("IMGroupMember", "toJSONObject,msg:" + e.getMessage(), "e");
        }

        return object;
    }

    @Override
    @NonNull
    public String toString() {
        // Null fields print as "null" here, unlike in toJsonObject, where they are omitted.
        StringBuilder builder = new StringBuilder();
        builder.append("【IMGroupMember】").append("cid:").append(this.cid).append(",uid:").append(this.uid)
                .append(",role:").append(this.role).append(",createTime:").append(this.createTime)
                .append(",groupNick:").append(this.groupNick);
        return builder.toString();
    }
}
