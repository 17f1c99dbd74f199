package bind

/**
 * A device's bind session, as BindSessionHolder hands it out for a model.
 */
interface BindListener
