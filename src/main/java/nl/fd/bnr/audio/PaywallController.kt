package nl.fd.bnr.audio

/** AudioService declares a field of this type; nothing calls it. */
class PaywallController
