package com.bravano.vvportal.baby.event;

/**
 * Asks for the baby info to be loaded again.
 */
public class GetBabyInfoEvent {
}
