package app.dashboard

/** The rows of the home dashboard, by the key they are kept under. */
enum class DashboardSection(val key: String) {
    AGENDA("agenda"),
    OUTING_REACTION("outingReaction"),
}
