/*
 * Holds one device's binding record, with fixed identity fields and three mutable ones (bound
 * flag, token, login state) that setters change in place; equality, hashing and the string form
 * cover all eight fields.
 */
package bind

import velvavio.env.EnvConfig

/**
 * When model is not passed, EnvConfig.getClientId() runs at construction; region defaults to
 * China, but an explicit null is kept. accessType has no getter and is read only by equals,
 * hashCode and toString.
 */
class BindInfo(
    private val uDevid: String?,
    private val did: String,
    private val model: String = EnvConfig.getClientId(),
    private val accessType: String = "",
    private val region: String? = "China",
    private var isBind: Boolean = false,
    private var token: String? = null,
    private var loginState: Int? = null
) {
    fun isBound(): Boolean = isBind

    fun getUdevid(): String? = uDevid

    fun getDid(): String = did

    fun getModel(): String = model

    fun getRegion(): String? = region

    fun getLoginState(): Int? = loginState

    fun getToken(): String? = token

    fun setBound(bind: Boolean) {
        isBind = bind
    }

    fun setToken(token: String?) {
        this.token = token
    }

    fun setLoginState(loginState: Int?) {
        this.loginState = loginState
    }

    /**
     * All eight fields are compared, including token. Because setBound,
     * setToken and setLoginState change equality, an instance used as a set element or map key
     * cannot be found after one of them is called.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BindInfo) return false

        if (uDevid != other.uDevid) return false
        if (did != other.did) return false
        if (model != other.model) return false
        if (accessType != other.accessType) return false
        if (region != other.region) return false
        if (isBind != other.isBind) return false
        if (token != other.token) return false
        if (loginState != other.loginState) return false

        return true
    }

    /**
     * Folds all eight fields with multiplier 31, matching equals; a null field adds 0 and isBind
     * adds 1 or 0. Two instances that differ only in isBind have hashes 961 (31 squared) apart,
     * because two more steps follow it.
     */
    override fun hashCode(): Int {
        var result = uDevid?.hashCode() ?: 0
        result = 31 * result + did.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + accessType.hashCode()
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (if (isBind) 1 else 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (loginState?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BindInfo(uDevid=$uDevid, did=$did, model=$model, accessType=$accessType, region=$region, isBind=$isBind, token=$token, loginState=$loginState)"
    }

}
