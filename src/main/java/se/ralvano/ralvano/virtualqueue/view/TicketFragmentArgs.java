/*
 * Carries a single required Ticket as the navigation argument for a ticket screen, held in a map
 * under the key "ticket". fromBundle reads it from a Bundle received through navigation and
 * rejects a missing or null value. The nested Builder produces instances from a Ticket or from an
 * existing instance. toBundle writes the ticket back out as Parcelable or Serializable, depending
 * on which interface Ticket implements. equals and hashCode depend only on the ticket.
 */
package se.ralvano.ralvano.virtualqueue.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import se.ralvano.ralvano.virtualqueue.model.Ticket;

public class TicketFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private TicketFragmentArgs() {
  }

  private TicketFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static TicketFragmentArgs fromBundle(Bundle bundle) {
    TicketFragmentArgs __result = new TicketFragmentArgs();
    // The ticket is an app class unpacked from the bundle, so the bundle needs this app's class
    // loader to rebuild it.
    bundle.setClassLoader(TicketFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("ticket")) {
      Ticket ticket;
      // Checks at run time that Ticket can live in a Bundle at all. If it implements neither
      // interface, the method throws UnsupportedOperationException before reading the value.
      if (Parcelable.class.isAssignableFrom(Ticket.class) || Serializable.class.isAssignableFrom(Ticket.class)) {
        ticket = (Ticket) bundle.get("ticket");
      } else {
        throw new UnsupportedOperationException(Ticket.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A stored null is rejected just like a missing key, so every instance made by fromBundle
      // holds a non-null ticket.
      if (ticket == null) {
        throw new IllegalArgumentException("Argument \"ticket\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ticket", ticket);
    } else {
      throw new IllegalArgumentException("Required argument \"ticket\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public Ticket getTicket() {
    return (Ticket) arguments.get("ticket");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("ticket")) {
      Ticket ticket = (Ticket) arguments.get("ticket");
      // Parcelable is chosen first when Ticket implements both interfaces. The Serializable branch
      // is used only when Ticket is not Parcelable.
      if (Parcelable.class.isAssignableFrom(Ticket.class) || ticket == null) {
        __result.putParcelable("ticket", Parcelable.class.cast(ticket));
      } else if (Serializable.class.isAssignableFrom(Ticket.class)) {
        __result.putSerializable("ticket", Serializable.class.cast(ticket));
      } else {
        throw new UnsupportedOperationException(Ticket.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    TicketFragmentArgs that = (TicketFragmentArgs) object;
    if (arguments.containsKey("ticket") != that.arguments.containsKey("ticket")) {
      return false;
    }
    // Delegates to Ticket.equals, so two instances compare equal only as far as Ticket defines
    // equality.
    if (getTicket() != null ? !getTicket().equals(that.getTicket()) : that.getTicket() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With a null ticket the result is 31*1+0 = 31. Otherwise it follows Ticket.hashCode.
    result = 31 * result + (getTicket() != null ? getTicket().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TicketFragmentArgs{"
        + "ticket=" + getTicket()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Rejects null up front, and setTicket keeps the same rule, so a builder made from a Ticket
     * never holds a null ticket.
     */
    public Builder(Ticket ticket) {
      if (ticket == null) {
        throw new IllegalArgumentException("Argument \"ticket\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ticket", ticket);
    }

    /**
     * Takes over the original's map entries. The Ticket object itself is shared with the original
     * rather than copied.
     */
    public Builder(TicketFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public TicketFragmentArgs build() {
      // Each build copies the map into a new instance, so later setTicket calls on this builder do
      // not change instances already built.
      TicketFragmentArgs result = new TicketFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setTicket(@NonNull Ticket ticket) {
      if (ticket == null) {
        throw new IllegalArgumentException("Argument \"ticket\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ticket", ticket);
      return this;
    }

    @SuppressWarnings("unchecked")
    public Ticket getTicket() {
      return (Ticket) arguments.get("ticket");
    }
  }
}
