package com.lansario.scloud;

/**
 * Stand-in for the SCE service as run in the app's own process on the devices SceManager lists;
 * the same as SceService.
 */
public class SceServiceCompat extends SceService {
}
