package adapters

import app.flexible.member.FlexAwardItem
import com.pellafen.app.network.data.MemberAward
import eu.davidea.flexibleadapter.FlexibleAdapter

/** A member's badges, one FlexAwardItem each. */
class AwardAdapter(awards: List<MemberAward>) : FlexibleAdapter<FlexAwardItem>(FlexAwardItem.fromAwards(awards))
