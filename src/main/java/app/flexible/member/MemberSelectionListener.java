/*
 * Callback that receives a member picked from a list, with its position.
 */
package app.flexible.member;

import com.pellafen.app.network.data.Member;

public interface MemberSelectionListener {

    void onMemberSelected(int pos, Member member);
}
