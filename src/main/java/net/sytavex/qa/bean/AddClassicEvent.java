package net.sytavex.qa.bean;

/**
 * Posted when a question has been marked classic.
 */
public class AddClassicEvent {
}
