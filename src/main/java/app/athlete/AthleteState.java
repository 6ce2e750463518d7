/*
 * Holds one athlete's profile as mutable state, field for field with the Athlete response model,
 * and converts in both directions. Factory.create copies the twelve values out of an Athlete into
 * a new instance, and the setters let callers change them. toAthlete copies the same twelve back
 * into a fresh Athlete. The counts and connection id are boxed and may stay null, while email and
 * fullname are kept non-null.
 */
package app.athlete;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.responses.Athlete;

public final class AthleteState {
   /**
    * Shared entry point for building instances from an Athlete; it is made through the marker
    * constructor with a null marker.
    */
   public static final Factory FACTORY = new Factory(null);
   private Integer actionsCount;
   private Integer commentsCount;
   private Integer connectionId;
   /**
    * Starts as an empty string and can never become null, because setEmail rejects null; fullname_
    * follows the same rule through setFullname.
    */
   private String email_ = "";
   private boolean favourite;
   private String fullname_ = "";
   /**
    * True until a caller sets otherwise, so a freshly constructed state counts as a first login.
    */
   private boolean firstLogin = true;
   private String lastActive;
   private boolean newsletterAgreement;
   private String phone;
   private String photoUrl;
   private int uid_;

   public final Integer actionsCount() {
      return actionsCount;
   }

   public final Integer commentsCount() {
      return commentsCount;
   }

   public final Integer connectionId() {
      return connectionId;
   }

   public final String email() {
      return email_;
   }

   public final boolean favourite() {
      return favourite;
   }

   public final String fullname() {
      return fullname_;
   }

   public final String lastActive() {
      return lastActive;
   }

   public final boolean newsletterAgreement() {
      return newsletterAgreement;
   }

   public final String phone() {
      return phone;
   }

   public final String photoUrl() {
      return photoUrl;
   }

   public final int uid() {
      return uid_;
   }

   public final void setActionsCount(Integer actionsCount) {
      this.actionsCount = actionsCount;
   }

   public final void setCommentsCount(Integer commentsCount) {
      this.commentsCount = commentsCount;
   }

   public final void setConnectionId(Integer connectionId) {
      this.connectionId = connectionId;
   }

   public final void setEmail(String email) {
      // Fails at once on a null argument, before the field is touched, so the previous value stays
      // in place.
      Intrinsics.checkNotNullParameter(email, "<set-?>");
      email_ = email;
   }

   public final void setFavourite(boolean favourite) {
      this.favourite = favourite;
   }

   public final boolean firstLogin() {
      return firstLogin;
   }

   public final void setFirstLogin(boolean firstLogin) {
      this.firstLogin = firstLogin;
   }

   public final void setFullname(String fullname) {
      Intrinsics.checkNotNullParameter(fullname, "<set-?>");
      fullname_ = fullname;
   }

   public final void setLastActive(String lastActive) {
      this.lastActive = lastActive;
   }

   public final void setNewsletterAgreement(boolean newsletterAgreement) {
      this.newsletterAgreement = newsletterAgreement;
   }

   public final void setPhone(String phone) {
      this.phone = phone;
   }

   public final void setPhotoUrl(String photoUrl) {
      this.photoUrl = photoUrl;
   }

   public final void setUid(int uid) {
      uid_ = uid;
   }

   /**
    * Builds a new Athlete on each call, so setter calls made here later do not change an Athlete
    * returned earlier, and setting values on the returned Athlete does not change this state.
    */
   public final Athlete toAthlete() {
      Athlete athlete = new Athlete();
      athlete.setConnectionId(this.connectionId());
      athlete.setLastActive(this.lastActive());
      athlete.setActionsCount(this.actionsCount());
      athlete.setCommentsCount(this.commentsCount());
      athlete.setFavourite(this.favourite());
      athlete.setUid(this.uid());
      athlete.setEmail(this.email());
      athlete.setFullname(this.fullname());
      athlete.setPhone(this.phone());
      athlete.setFirstLogin(this.firstLogin());
      athlete.setPhotoUrl(this.photoUrl());
      athlete.setNewsletterAgreement(this.newsletterAgreement());
      return athlete;
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * Lets FACTORY be built despite the private no-argument constructor; the marker argument is
       * ignored.
       */
      public Factory(DefaultConstructorMarker $constructor_marker) {
         this();
      }

      /**
       * Requires a non-null athlete and copies each field through the setters. It therefore fails
       * if the Athlete's email or fullname is null, because those two setters reject null. Null
       * counts, ids, phone, photo and last-active values pass through unchanged.
       */
      public final AthleteState create(Athlete athlete) {
         Intrinsics.checkNotNullParameter(athlete, "athlete");
         AthleteState appAthleteState = new AthleteState();
         appAthleteState.setConnectionId(athlete.getConnectionId());
         appAthleteState.setLastActive(athlete.getLastActive());
         appAthleteState.setActionsCount(athlete.getActionsCount());
         appAthleteState.setCommentsCount(athlete.getCommentsCount());
         appAthleteState.setFavourite(athlete.isFavourite());
         appAthleteState.setUid(athlete.getUid());
         appAthleteState.setEmail(athlete.getEmail());
         appAthleteState.setFullname(athlete.getFullname());
         appAthleteState.setPhone(athlete.getPhone());
         appAthleteState.setFirstLogin(athlete.isFirstLogin());
         appAthleteState.setPhotoUrl(athlete.getPhotoUrl());
         appAthleteState.setNewsletterAgreement(athlete.getNewsletterAgreement());
         return appAthleteState;
      }
   }
}
