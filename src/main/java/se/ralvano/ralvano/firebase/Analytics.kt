/*
 * Sends screen views, events and user properties to Firebase Analytics through one shared
 * instance. Every event or property is a small type holding a fixed name and, where it has one, a
 * Bundle of parameters. These types are grouped by app feature under Superfour, VirtualQueue,
 * Card, Find and Attraction. logCurrentScreen and logEvent queue their work on the main-thread
 * executor. setUserProperty instead writes at once on whatever thread calls it. The Firebase user
 * id is read during object initialisation and applied when the shared instance is first used.
 */
package se.ralvano.ralvano.firebase

import android.app.Activity
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import se.ralvano.ralvano.App
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.today.superfour.SocialMedia
import se.ralvano.ralvano.today.superfour.SuperfourBadge
import se.ralvano.ralvano.today.superfour.toLowerCase
import se.ralvano.ralvano.trimTo

object Analytics {

  /**
   * Created on first use, by which point init has already filled userId, so the id set here is the
   * one read at start-up.
   */
  private val firebaseAnalytics by lazy {
    FirebaseAnalytics.getInstance(App.instance).also {
      it.setUserId(userId)
    }
  }

  /**
   * Has no initialiser because the init block below always assigns it before anything can read it.
   */
  var userId: String?

  init {
    // A separate getInstance call from the lazy property, used here only to read the instance id.
    FirebaseAnalytics.getInstance(App.instance).also {
      userId = it.firebaseInstanceId
    }
  }

  fun logCurrentScreen(activity: Activity, screenName: String) {
    // The work is posted rather than run directly, so the call returns before anything is logged.
    AppExecutors.mainThread.execute {
      firebaseAnalytics.setCurrentScreen(activity, screenName.trimTo(36), null /* class override */)
    }
  }

  /**
   * The supplier runs later on the main thread, so building the event and its Bundle also happens
   * there and not at the call site.
   */
  fun logEvent(get: () -> FirebaseAnalyticsEvent) {
    AppExecutors.mainThread.execute {
      val event = get()
      firebaseAnalytics.logEvent(event.name, event.params)
    }
  }

  fun setUserProperty(get: () -> FirebaseAnalyticsProperty) {
    // Unlike the two methods above, this runs straight away on the caller's thread.
    val userProperty = get()
    firebaseAnalytics.setUserProperty(userProperty.name, userProperty.value)
  }

  object Superfour {
    class ScanQrCode(badge: SuperfourBadge) : FirebaseAnalyticsEvent(
      name = "super4an_scan_qr",
      params = bundleOf(
        "ride" to badge.toLowerCase(),
        "number_of_scans" to 1
      )
    )
    object UseCoupon : FirebaseAnalyticsEvent(
      name = "super4an_used_coupon"
    )
    object Completed : FirebaseAnalyticsEvent(
      name = "super4an_completed"
    )
    class ShareBadge(badge: SuperfourBadge, channel: SocialMedia) : FirebaseAnalyticsEvent(
      name = "super4an_share_badge",
      params = bundleOf(
        "badge" to badge.toLowerCase(),
        "channel" to channel.toLowerCase()
      )
    )

    /**
     * User properties persist on the user rather than on a single event, and every property
     * declared in this file has a fixed or caller-provided string value.
     */
    object CompletedProperty : FirebaseAnalyticsProperty(
      name = "super4an_completed",
      value = "true"
    )

    object ParkVisitedProperty : FirebaseAnalyticsProperty(
      name = "visited_the_park",
      value = "true"
    )
  }

  object VirtualQueue {
    object AllowNotifications : FirebaseAnalyticsEvent(
      name = "vq_allow_push"
    )

    class SelectGroupSize(size: Int) : FirebaseAnalyticsEvent(
      name = "vq_select_group_size",
      params = bundleOf("number_of_people" to size)
    )

    class LeaveQueue(queueId: String, size: Int) : FirebaseAnalyticsEvent(
      name = "vq_leave_queue",
      params = bundleOf(
        "queue_id" to queueId.toLowerCase(),
        "number_of_people" to size
      )
    )

    class TicketConfirmed(queueId: String, size: Int) : FirebaseAnalyticsEvent(
      name = "vq_queue_ticket_acquired",
      params = bundleOf(
        "queue_id" to queueId.toLowerCase(),
        "number_of_people" to size
      )
    )

    class TicketFailed(
      queueId: String,
      size: Int,
      reason: String
    ) : FirebaseAnalyticsEvent(
      name = "vq_queue_ticket_failed",
      params = bundleOf(
        "queue_id" to queueId.toLowerCase(),
        "number_of_people" to size,
        "reason" to reason
      )
    )

    class TicketShown(queueId: String, size: Int) : FirebaseAnalyticsEvent(
      name = "vq_show_ticket",
      params = bundleOf(
        "queue_id" to queueId.toLowerCase(),
        "number_of_people" to size
      )
    )
  }

  object Card {
    object Scan : FirebaseAnalyticsEvent(
      name = "card_scan"
    )

    class ShowDetailsProperty(cardType: String) : FirebaseAnalyticsProperty(
      name = "show_card_details",
      value = cardType.toLowerCase()
    )

    object AddDetails : FirebaseAnalyticsEvent(
      name = "card_add_details"
    )

    class Added(cardType: String) : FirebaseAnalyticsEvent(
      name = "card_add_completed",
      params = bundleOf(
        "card_type" to cardType.toLowerCase()
      )
    )

    class Register(cardType: String) : FirebaseAnalyticsEvent(
      name = "card_register",
      params = bundleOf(
        "card_type" to cardType.toLowerCase()
      )
    )

    class RegisterAge(age: String) : FirebaseAnalyticsEvent(
      name = "card_register_age",
      params = bundleOf(
        "age" to age
      )
    )

    object RegisterDetails : FirebaseAnalyticsEvent(
      name = "card_register_details"
    )

    class RegisterCompleted(cardType: String) : FirebaseAnalyticsEvent(
      name = "card_register_completed",
      params = bundleOf(
        "card_type" to cardType.toLowerCase()
      )
    )

    class NumberOfSeasonCards(
      registeredCardTypes: List<String>
    ) : FirebaseAnalyticsEvent(
      name = "number_of_season_cards",
      params = bundleOf(
        "number_of_cards" to registeredCardTypes.size,
        "type_of_card" to registeredCardTypes.map { it.toLowerCase() }
          .toString().trim()
          .replace("[", "")
          .replace("]", "")
      )
    )

  }

  object Find {

    class LocationPermission(allowed: Boolean) : FirebaseAnalyticsEvent(
      name = "location_access",
      params = bundleOf(
        "allowed" to allowed.toString()
      )
    )
  }

  object Attraction {
    class Favored(
      attraction: String,
      favourite: Boolean
    ) : FirebaseAnalyticsEvent(
      name = "favourite_attraction",
      params = bundleOf(
        "name" to attraction,
        "favourite" to favourite
      )
    )
  }
}
