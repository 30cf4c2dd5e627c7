/*
 * Shows a member's statistics: the badges they have earned and a reliability score worked out from
 * their outing subscriptions. onViewCreated reads the day window, shows the member's creation date
 * and calls loadStats. loadStats makes two requests from one coroutine. Awards go to
 * setAdapterList. Subscriptions go to computeStats, which tallies them and passes the counts to
 * renderScore and renderSummary. Every view update goes through the nullable binding, so results
 * that arrive after onDestroyView change nothing.
 */
package stats

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import adapters.AwardAdapter
import app.api.ApiClientManager
import app.api.IsoDate
import app.media.RemoteConfig
import app.binding.MemberStatsBinding
import app.fragments.base.BaseOutingFragment
import com.pellafen.app.network.data.BasePojo
import com.pellafen.app.network.data.Member
import com.pellafen.app.network.data.MemberAward
import com.pellafen.app.network.data.Outing
import com.pellafen.app.network.data.Subscription
import kotlinx.coroutines.launch
import app.network.request.getSubscriptionsForMember
import app.network.request.loadMemberRewards
import java.text.DateFormat
import java.util.Date
import java.util.EnumMap
import java.util.Locale

class MemberStatFragment : BaseOutingFragment<Any>() {

    companion object {

        /**
         * Passed as the tag argument of both requests in loadStats.
         */
        val TAG = "MemberStatFragment"

        /**
         * Puts the member in the arguments bundle as a Serializable, so it is kept when the
         * fragment is re-created.
         */
        fun newInstance(member: Member): MemberStatFragment {
            val fragment = MemberStatFragment()

            val args = Bundle()
            args.putSerializable("com.oxymob.oxygen.ARGS_MEMBER", member)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * The length of the stats window in days, read in onViewCreated before loadStats runs. It is
     * used both as a request argument and in the summary text. It stays 0 until it is read.
     */
    private var statsDays: Int = 0

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: MemberStatsBinding? = null
    /**
     * Charge les stats pour le membre
     */
    private fun loadStats() {
        lifecycleScope.launch {
            //Badges
            val userId = getMember()?.id ?: return@launch
            ApiClientManager.loadMemberRewards(userId, TAG) { list ->
                setAdapterList(list)
            }

            //Participations
            ApiClientManager.getSubscriptionsForMember(
                getMember()!!.id!!,
                listOf(Subscription.State.OK, Subscription.State.SORRY, Subscription.State.NOT_OK),
                BasePojo.Order.DESC,
                statsDays,
                0,
                IsoDate(Date()).toString(),
                0,
                999,
                TAG
            ) { list ->
                computeStats(list)
            }
        }
    }

    private fun setAdapterList(list: List<MemberAward>?) {
        binding?.badges?.apply {
            // Sorts by ascending score, so scores 30, 10, 20 show as 10, 20, 30. A null list
            // removes the adapter.
            val sortedList = list?.sortedBy { it.score }?.toList()
            adapter = if (list == null || sortedList == null) null else AwardAdapter(sortedList)
        }
    }

    /**
     * Calcul des participations
     */
    private fun computeStats(list: List<Subscription>?) {
        var countCreator = 0
        // A null or empty list passes an empty map, which makes renderScore show the undetermined
        // score. No summary is rendered.
        if (list.isNullOrEmpty()) {
            renderScore(EnumMap(Subscription.State::class.java), 0)
            return
        } else {
            // Counts the subscriptions whose outing is published. The summary is only rendered
            // when this is above zero.
            val notSeniorCount = list.count { it.outing?.state == Outing.State.PUBLISHED }
            val countsPartByState = EnumMap<Subscription.State, Int>(Subscription.State::class.java)
            // The three states are preset to 0, so the map is never empty here. renderScore
            // therefore always shows a number, which is 0 when nothing is published, and
            // renderSummary can unwrap the OK count.
            countsPartByState[Subscription.State.OK] = 0
            countsPartByState[Subscription.State.NOT_OK] = 0
            countsPartByState[Subscription.State.SORRY] = 0

            // Creator outings are counted only among published outings, by comparing the outing's
            // creator with getMember().
            list.forEach { subs ->
                if (subs.outing?.state == Outing.State.PUBLISHED) {
                    subs.state?.let { state ->
                        countsPartByState[state]?.let { s ->
                            countsPartByState[state] = s + 1
                        } ?: run {
                            // Covers any state other than the three preset ones.
                            countsPartByState[state] = 1
                        }
                    }

                    //Participant en tant que créateur
                    subs.outing?.creator?.let { c ->
                        if (c == getMember()) countCreator++
                    }
                }

            }

            // Example with published OK×3, SORRY×1 and NOT_OK×2, one of them created by the
            // member: numFraction = 3 + 1/2 = 3.5 and score = (1 + 3.5) / 2 = 2.25.
            renderScore(countsPartByState, countCreator)

            if (notSeniorCount > 0) renderSummary(countsPartByState, countCreator)

        }
    }

    private fun renderSummary(countsPartByState: MutableMap<Subscription.State, Int>, countCreator: Int) {

        val summary = buildString {
            val numOk = countsPartByState[Subscription.State.OK]!!
            if (numOk != 0) {
                //Score duration
                append(
                    String.format(
                        Locale.getDefault(),
                        "Durant les %d derniers jours,<br>A participé à <b>%d</b> sortie(s), soit <b>une sortie tous les %s jours</b>",
                        statsDays,
                        numOk,
                        if (statsDays > numOk) {
                            (Math.round(statsDays / numOk.toFloat())).toString()
                        } else ""
                    )
                )

                //Créateur
                append(
                    String.format(
                        Locale.getDefault(),
                        "<br> A organisé <b>%d</b> sortie(s)",
                        countCreator
                    )
                )
            } else {
                append(
                    String.format(
                        Locale.getDefault(),
                        "Aucune participation durant les %s derniers jours",
                        statsDays
                    )
                )
            }
        }

        // The summary holds br and b tags, so it is parsed as HTML rather than shown as raw text.
        binding?.reliability?.text =
            Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY)

    }


    private fun renderScore(
        countsPartByState: MutableMap<Subscription.State, Int>,
        countCreator: Int
    ) {
        // This happens only when computeStats had no subscriptions at all.
        if (countsPartByState.isEmpty()) {
            binding?.progressBar?.isIndeterminate = false
            binding?.progressBar?.progress = 0
            binding?.progressBar?.secondaryProgress = 0
            binding?.score?.text = "Score indéterminé"
            return

        } else {
            val countOk = countsPartByState[Subscription.State.OK] ?: 0
            val countNotOk = countsPartByState[Subscription.State.NOT_OK] ?: 0
            val countSorry = countsPartByState[Subscription.State.SORRY] ?: 0

            //Organised outings, participations and half of the excuses, divided by the refusals
            val numFraction = countOk + countSorry / 2.0f

            // With no refusals the divisor is 1, which avoids dividing by zero.
            val reliableScore = (countCreator + numFraction) / if (countNotOk > 0) countNotOk else 1
            binding?.score?.text =
                String.format(Locale.getDefault(), "Yep Score:\n%3.0f", reliableScore)
            binding?.progressBar?.apply {
                isIndeterminate = false
                // With the example above, max = 6, progress = 5 and secondaryProgress = 2.
                max = (countOk + countNotOk) + countSorry
                progress = countOk + countNotOk
                secondaryProgress = countNotOk
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MemberStatsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy, so later callbacks find binding null and leave the view
        // untouched.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before loadStats, because the subscription request uses statsDays.
        statsDays = RemoteConfig.getInt("FIREBASE_STATS_DAYS")

        // Passes null when there is no member or no creation date. Otherwise it passes the date in
        // the full style of the default locale.
        binding?.createdDate?.setTextStyled(getMember()?.dateCreation?.let { date ->
            DateFormat.getDateInstance(
                DateFormat.FULL
            ).format(date)
        })

        loadStats()

        binding?.score?.text = "Calcul du score"
        binding?.progressBar?.isIndeterminate = true

    }

}
