package com.google.ads;

/**
 * Stand-in for the ad service's request, which no registry here serves. It carries nothing.
 */
public class AdRequest {
}
