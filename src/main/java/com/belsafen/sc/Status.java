package com.belsafen.sc;

/**
 * Placeholder row item for the sample lists of DataServer.
 */
public class Status {
}
