// Stand-in for Play Core: leave to start a review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
