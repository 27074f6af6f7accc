/*
 * Serializable pair of user id and nickname with a readable string form.
 */
package unnamed;

import java.io.Serializable;

public final class ImUserInfo implements Serializable {
    public String uid;
    public String nickName;

    public ImUserInfo(String uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Null fields print as "null".
        builder.append("【IMUserInfo】").append("uid:").append(this.uid).append(",nickName:").append(this.nickName);
        return builder.toString();
    }
}
