package com.zenlano.pc.business.presenters.wounds;

/**
 * The listener a wound screen or report keeps for touches on a wound of the body map. The callers
 * only hold and hand it on; no event is sent through it yet.
 */
public interface IWoundClicked
{
}
