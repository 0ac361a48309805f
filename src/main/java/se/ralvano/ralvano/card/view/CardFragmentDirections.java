/*
 * Builds the navigation requests that leave the card list screen. The scanner action carries no
 * arguments. The web view action keeps url, attractionName and virtualQueueId in a map, which
 * getArguments copies into a Bundle when navigating. Only keys that were put are copied: the
 * factory always sets url, but the other two appear only after their setters are called. equals
 * and hashCode compare those arguments plus the action id, so two requests to the same destination
 * with the same values are equal.
 */
package se.ralvano.ralvano.card.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import se.ralvano.ralvano.R;

/**
 * Navigation actions that leave the card list: to the scanner, and to the web view with a url.
 */
public class CardFragmentDirections {
    /**
     * Holds only static factories, so it is never instantiated.
     */
    private CardFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionCardFragmentToScannerFragment() {
        return new ActionOnlyNavDirections(R.id.action_cardFragment_to_scannerFragment);
    }

    @NonNull
    public static ActionCardFragmentToWebViewFragment actionCardFragmentToWebViewFragment(
            @Nullable String url) {
        // A null url is allowed and is still stored under its key.
        return new ActionCardFragmentToWebViewFragment(url);
    }

    public static class ActionCardFragmentToWebViewFragment implements NavDirections {
        /**
         * Presence of a key matters apart from its value: a key set to null is written into the
         * Bundle as a null string, while an absent key is not written at all.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionCardFragmentToWebViewFragment(@Nullable String url) {
            this.arguments.put("url", url);
        }

        /**
         * Each setter returns this, so calls chain, e.g.
         * actionCardFragmentToWebViewFragment(u).setAttractionName(a).setVirtualQueueId(q).
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public ActionCardFragmentToWebViewFragment setUrl(@Nullable String url) {
            this.arguments.put("url", url);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionCardFragmentToWebViewFragment setAttractionName(@Nullable String attractionName) {
            this.arguments.put("attractionName", attractionName);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionCardFragmentToWebViewFragment setVirtualQueueId(@Nullable String virtualQueueId) {
            this.arguments.put("virtualQueueId", virtualQueueId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Each key is checked before copying, so unset optional arguments stay out of the
            // Bundle and the destination sees them as absent.
            if (arguments.containsKey("url")) {
                String url = (String) arguments.get("url");
                __result.putString("url", url);
            }
            if (arguments.containsKey("attractionName")) {
                String attractionName = (String) arguments.get("attractionName");
                __result.putString("attractionName", attractionName);
            }
            if (arguments.containsKey("virtualQueueId")) {
                String virtualQueueId = (String) arguments.get("virtualQueueId");
                __result.putString("virtualQueueId", virtualQueueId);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_cardFragment_to_webViewFragment;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getUrl() {
            return (String) arguments.get("url");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getAttractionName() {
            return (String) arguments.get("attractionName");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getVirtualQueueId() {
            return (String) arguments.get("virtualQueueId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionCardFragmentToWebViewFragment that = (ActionCardFragmentToWebViewFragment) object;
            // Key presence is compared first, so a request with attractionName set to null and one
            // where it was never set are not equal, even though both getters return null.
            if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
                return false;
            }
            if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
                return false;
            }
            if (arguments.containsKey("attractionName") != that.arguments.containsKey("attractionName")) {
                return false;
            }
            if (getAttractionName() != null ? !getAttractionName().equals(that.getAttractionName()) : that.getAttractionName() != null) {
                return false;
            }
            if (arguments.containsKey("virtualQueueId") != that.arguments.containsKey("virtualQueueId")) {
                return false;
            }
            if (getVirtualQueueId() != null ? !getVirtualQueueId().equals(that.getVirtualQueueId()) : that.getVirtualQueueId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes only values, not key presence; this stays consistent with equals because
            // equal objects share values, while requests differing only in a null key's presence
            // may collide.
            int result = 1;
            result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
            result = 31 * result + (getAttractionName() != null ? getAttractionName().hashCode() : 0);
            result = 31 * result + (getVirtualQueueId() != null ? getVirtualQueueId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCardFragmentToWebViewFragment(actionId=" + getActionId() + "){"
                    + "url=" + getUrl()
                    + ", attractionName=" + getAttractionName()
                    + ", virtualQueueId=" + getVirtualQueueId()
                    + "}";
        }
    }
}
