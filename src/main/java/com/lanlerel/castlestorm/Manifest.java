package com.lanlerel.castlestorm;

/**
 * Holds no members.
 */
public final class Manifest {
}
