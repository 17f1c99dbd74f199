/*
 * Process-wide singleton that connects to a cognition service, fetches a habit list from it, keeps
 * that list in three sorted caches and sends habit state changes, execute, consent and permission
 * requests back as scene messages. Callers register by tag through init, which stores the
 * application context, resets the allow-list check time when the stored account name differs,
 * starts a connection and queues a list refresh; release removes the tag and tears down only when
 * no tag remains. Requests that need the service are queued in pendingActions while disconnected
 * and run once onServiceConnected reports success. Service calls run on the background executor,
 * while listeners are called on the main looper through handler messages.
 */
package com.drariro.hmindlib

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BaseBundle
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.database.ContentObserver
import com.drariro.util.ThreadPool as BackgroundExecutor
import com.miui.miplay.audio.service.utils.PreferenceUtils as PreferenceStore
import com.xiaomi.aicr.cognition.CognitionManager
import com.xiaomi.aicr.cognition.ServiceConnectionCallback
import com.xiaomi.aicr.constant.ResultCode
import com.miui.circulate.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * The constructor is private, so getInstance hands every caller the same tags, caches and
 * connection flags.
 */
class HMindManager private constructor() {

  /**
   * Built with a null Handler, so onChange may arrive on a binder thread; it only posts
   * MSG_ON_ENABLE_CHANGED, so listeners read isSettingOpen on the main thread.
   */
  private class SettingObserver(private val manager: HMindManager, private val resolver: ContentResolver) : ContentObserver(null) {

    /**
     * notifyForDescendants is false, so only a change to this exact setting URI triggers onChange.
     */
    fun register(key: String) = resolver.registerContentObserver(Settings.Secure.getUriFor(key), false, this)

    fun unregister() = resolver.unregisterContentObserver(this)

    override fun onChange(selfChange: Boolean) {
      manager.handler.sendEmptyMessage(MSG_ON_ENABLE_CHANGED)
    }
  }

  /**
   * Application context set by init and cleared by release; while it is null most methods return
   * early.
   */
  private var context: Context? = null

  val applicationContext: Context? get() = context

  private var whiteListCache: Boolean? = null

  /**
   * Null means the stored flag has not been read yet; inWhiteListState then loads it from the
   * preference store.
   */
  private var inWhiteList: Boolean? = null

  private var cognitionManager: CognitionManager? = null

  val cognition: CognitionManager? get() = cognitionManager

  private var accountReceiver: BroadcastReceiver? = null

  /**
   * connected becomes true only on a RESULT_OK connect callback, and connecting is set when a
   * CognitionManager is created; both drop on error or disconnect. Together they decide whether a
   * request runs now, is queued, or starts a connection.
   */
  var connected = false

  var connecting = false

  /**
   * The three caches are created on the first loadHabitList; the getters use isInitialized to tell
   * "never loaded" from "loaded but empty".
   */
  private lateinit var activeHabitInfoList: MutableList<HabitInfo>

  private lateinit var inactiveHabitInfoList: MutableList<HabitInfo>

  /**
   * Public, so reading it before the first load throws UninitializedPropertyAccessException;
   * getAllHabitInfoListOrLoad checks first.
   */
  lateinit var allHabitInfoList: MutableList<HabitInfo>

  /**
   * Built on first use with context!!, so it must not be reached while context is null; init sets
   * context before registering it.
   */
  private val settingObserverLazy = lazy { SettingObserver(this, context!!.contentResolver) }

  private val settingObserver get() = settingObserverLazy.value

  val habits = ArrayList<HabitEntry>()
  /**
   * The first entry addresses every set-state, consent and permission message; the whole array is
   * passed on connect, listen and unlisten.
   */
  var sceneIds: IntArray = intArrayOf(SCENE_ID)
    private set
  /**
   * Copied from each loaded bundle's can_start (default true); false sends checkCtaState into its
   * prompt-pacing branch.
   */
  var canStart: Boolean = true
    private set
  private var permissionGranted: Boolean = true

  private val tags = HashSet<String>()

  /**
   * Each request is kept as one lambda instance, so adding it to pendingActions again is a no-op
   * and at most one of each is queued.
   */
  private val refreshHabitListAction = { -> updateHabitList() }

  private val requestCtaAction = { -> requestCta() }

  private val requestPermissionAction = { -> requestPermission() }

  /**
   * A HashSet, so queued actions run in no fixed order when onServiceConnected drains it.
   */
  val pendingActions = HashSet<() -> Unit>()

  /**
   * -1 marks "not yet read"; exposureTimeState then loads the stored value.
   */
  private var exposureTime: Long = -1L

  private var emptyText: String = ""

  val handler = Handler(Looper.getMainLooper(), ::handleMessage)

  /**
   * Returning false lets the Handler's own handleMessage run too, which does nothing for a plain
   * Handler.
   */
  private fun handleMessage(msg: Message): Boolean {
    when (msg.what) {
      MSG_ON_DATA_CHANGED -> {
        Logger.info(TAG, "notify data change listener size : ${listeners.size}")
        listeners.forEach { it.onDataUpdate() }
      }
      MSG_ON_ENABLE_CHANGED -> {
        Logger.info(TAG, "notify enable change listener size : ${listeners.size}")
        // isSettingOpen is read fresh for each listener, so listeners see the setting value at
        // delivery time.
        listeners.forEach { it.onStateChanged(isSettingOpen) }
      }
    }
    return false
  }

  private val inWhiteListState: Boolean?
    get() {
      if (inWhiteList == null) {
        inWhiteList = PreferenceStore.getBoolean(context!!, HMIND_IS_IN_WHITE_LIST, false)
      }
      return inWhiteList
    }

  val isSupported: Boolean get() = false

  private val isSupportCapability: Boolean
    get() = false

  /**
   * 通知外面数据源发生改变
   */
  fun notifyUpdate() {
    Logger.info(TAG, "notifyUpdate")
    // Posting instead of calling directly means listeners always run on the main thread, even when
    // loadHabitList calls this from the executor.
    handler.sendEmptyMessage(MSG_ON_DATA_CHANGED)
  }

  /**
   * 设置习惯信息是否运行
   *
   * @param id       habit id / scene name
   * @param info     info
   * @param isNotify 是否来自notify
   */
  private fun sendHabitState(id: String, state: Int, info: HabitInfo?, isNotify: Boolean, newHabitList: Boolean): Int {
    Logger.info(TAG, "idOrSceneName: $id ,state $state ,isFromNotify $isNotify ,isFromNewHabitList $newHabitList")
    val bundle = Bundle()
    try {
      // The notify path sends only task_id; otherwise the habit's own JSON is copied and
      // scene_name added, so info must be non-null when isNotify is false.
      val taskJson = if (isNotify) JSONObject().apply {
        put("task_id", id)
      } else {
        JSONObject(info!!.jsonStr).apply {
          put("scene_name", id)
        }
      }.apply {
        put("from_new_habit_list", newHabitList)
        put("state", state.toString())
      }
      bundle.putString("task", taskJson.toString())
    } catch (e: JSONException) {
      e.printStackTrace()
      Logger.info(TAG, "setHabitInfoState: json error: ${e.message}")
      return -1
    }
    // The return inside run hands back setSceneMessage's code; the trailing -1 is reached only
    // when cognitionManager is null.
    cognitionManager?.run {
      return try {
        setSceneMessage(MSG_ID_SET_STATE, 2, sceneIds[0], bundle)
      } catch (e: Exception) {
        Logger.error(TAG, "set task state error: $e")
        -1
      }
    }
    return -1
  }

  private fun unlistenCognition() {
    try {
      // Any failure is ignored, so release's teardown does not depend on the service still being
      // reachable.
      cognitionManager?.unListen(2, sceneIds, StaticBroadcastReceiver::class.java.name, null)
    } catch (e: Exception) {
    }
  }

  private fun sendCtaRequest() {
    val bundle = Bundle()
    cognitionManager?.run {
      setSceneMessage(MSG_ID_REQUEST_CTA, 2, sceneIds[0], bundle)
      Logger.info(TAG, "requestCTA end")
    }
  }

  /**
   * only_cta=1 marks this as a bare consent prompt. Afterwards state+1 and the current time are
   * stored for checkCtaState; e.g. state 2 stores 3, after which no more prompts are sent until
   * resetCtaState stores 4.
   */
  private fun sendOnlyCta(state: Int) {
    val bundle = Bundle().apply {
      putInt("only_cta", 1)
    }
    cognitionManager?.run {
      setSceneMessage(MSG_ID_REQUEST_CTA, 2, sceneIds[0], bundle)
      Logger.info(TAG, "requestCTA end")
    }
    PreferenceStore.putInt(context!!, SP_KEY_CTA_REQUEST_STATE, state + 1)
    PreferenceStore.putLong(context!!, SP_KEY_CTA_LAST_REQUEST_TIME, Date().time)
  }

  private fun sendPermissionRequest() {
    val bundle = Bundle()
    cognitionManager?.run {
      setSceneMessage(MSG_ID_REQUEST_PERMISSION, 2, sceneIds[0], bundle)
      Logger.info(TAG, "requestPermisson end")
    }
  }

  /**
   * 更新习惯信息状态
   *
   * @param id       habit id
   * @param info     info
   * @param callBack 操作结果回调
   */
  private fun applyHabitState(id: String, state: Int, info: HabitInfo, callBack: ResultCallback) {
    // Only code 0 counts as success, and only then is the cached HabitInfo's state changed, so
    // listeners see the new state on the next notify without a reload.
    val code = sendHabitState(id, state, info, false, false)
    Logger.info(TAG, "setHabitInfoState code : $code")
    if (code == 0) {
      info.state = state
      callBack.onResult(0, "")
    } else {
      callBack.onResult(-1, "error code: $code")
    }
  }

  /**
   * Needs a context and the capability flag, then allows a connection if the cached allow-list
   * flag is true or the last allow-list check is more than a day old; e.g. an update time of 0
   * (never checked, or reset by checkAccountChange) always passes the age test.
   */
  private fun canConnect(): Boolean {
    if (context == null) {
      Logger.info(TAG, "canConnect: context is null")
      return false
    }
    if (!isSupportCapability) {
      Logger.info(TAG, "canConnect: isSupportCapability is false")
      return false
    }
    val time = PreferenceStore.getLong(context!!, HMIND_WHITE_LIST_UPDATE_TIME, 0)
    Logger.info(TAG, "canConnect: updateTime: $time isInWhiteList:$inWhiteListState")
    return (inWhiteListState ?: false) || Date().time - time > 1000 * 60 * 60 * 24
  }

  private fun applyStateInNotify(id: String, state: Int, isFromNotify: Boolean, callBack: ResultCallback) {
    // isNotify is true, so only task_id, from_new_habit_list and state are sent, and no cached
    // HabitInfo is changed.
    val code = sendHabitState(id, state, null, true, isFromNotify)
    Logger.info(TAG, "setHabitInfoStateInNotify code : $code")
    if (code == 0) {
      callBack.onResult(0, "")
    } else {
      callBack.onResult(-1, "error code: $code")
    }
  }

  /**
   * Writing the secure setting fires SettingObserver, so enable-changed listeners are told; the
   * broadcast goes to one package and only to receivers holding the named permission.
   */
  private fun changeSettingState(code: Int) {
    if (context == null) {
      return
    }
    Logger.info(TAG, "changeSettingState code: $code")
    Settings.Secure.putInt(context!!.contentResolver, SETTING_STATE, code)
    val intent = Intent(ACTION_HYPER_MIND_STATE_CHANGED).apply {
      setPackage("com.xiaomi.aicr")
      putExtra("state", code)
    }
    context!!.sendBroadcast(intent, "miui.permission.USE_INTERNAL_GENERAL_API")
  }

  /**
   * A null result is stored as false but kept as null in memory, so the next inWhiteListState read
   * reloads false from the store.
   */
  private fun saveWhiteListState(canConnect: Boolean?) {
    PreferenceStore.putBoolean(context!!, HMIND_IS_IN_WHITE_LIST, canConnect ?: false)
    PreferenceStore.putLong(context!!, HMIND_WHITE_LIST_UPDATE_TIME, Date().time)
    inWhiteList = canConnect
  }

  /**
   * A missing stored name compares as "". On a change the new name is stored and the check time is
   * zeroed, so canConnect's day-age test passes on the next connect.
   */
  private fun checkAccountChange(context: Context) {
    val accountName = getAccountName(context)
    if (accountName != (PreferenceStore.getString(context, SP_KEY_ACCOUNT_NAME) ?: "")) {
      PreferenceStore.putString(context, SP_KEY_ACCOUNT_NAME, accountName)
      Logger.info(TAG, "clear SP_KEY_WHITE_LIST_UPDATE_TIME")
      PreferenceStore.putLong(context, HMIND_WHITE_LIST_UPDATE_TIME, 0)
    }
  }

  /**
   * Three cases: fully disconnected queues a refresh and connects; connecting returns and relies
   * on what is already queued; connected loads on the executor.
   */
  private fun updateHabitList(callback: (() -> Unit)? = null) {
    //连接中 回调等待
    if (!connected && !connecting) {
      Logger.info(TAG, "updateHabitList： connection is disconnect and not in connecting")
      // The queued action calls updateHabitList with no arguments, so a callback passed here is
      // not carried over.
      pendingActions.add(refreshHabitListAction)
      connectService()
      return
    }
    if (!connected) {
      Logger.info(TAG, "updateHabitList： connection is disconnect but in connecting")
      return
    }
    Logger.info(TAG, "updateHabitList： connection is valid and start update list！！")
    BackgroundExecutor.execute {
      loadHabitList(callback)
    }
  }

  private fun connectService() {
    Logger.info(TAG, "connectAIHM context is null: ${context == null}")
    if (context == null) {
      return
    }
    try {
      if (canConnect()) {
        // connecting is set only after the constructor returns, so a constructor exception leaves
        // both flags false; the account receiver is registered at most once.
        cognitionManager = CognitionManager(context, cognitionCallback, sceneIds)
        connecting = true
        registerAccountReceiver()
      } else {
        Logger.info(TAG, "can't connect AI")
        //todo 无法连接的case处理
      }
    } catch (e: Exception) {
      Logger.error(TAG, "connectHM error: $e")
    }
  }

  private val cognitionCallback = object : ServiceConnectionCallback {
    private fun listenReceiver(manager: HMindManager) {
      val success = manager.cognition?.listen(2, manager.sceneIds, StaticBroadcastReceiver::class.java.name, null)
      Logger.info(TAG, "listen Receiver : isSuccess $success")
    }

    override fun onServiceConnected(code: Int) {
      Logger.info(TAG, "onServiceConnected: code $code")
      // A non-OK code changes no flag and leaves pendingActions queued.
      if (code == ResultCode.RESULT_OK.code) {
        connected = true
        connecting = false
        BackgroundExecutor.execute {
          listenReceiver(this@HMindManager)
        }
        // Now that connected is true, each queued request takes its connected path instead of
        // queuing itself again.
        synchronized(HMindManager::class.java) {
          pendingActions.forEach {
            it()
          }
          pendingActions.clear()
        }
      }
    }

    override fun onError(errorCode: Int) {
      connected = false
      connecting = false
      Logger.info(TAG, "onError: code $errorCode")
    }

    override fun onServiceDisconnected() {
      connected = false
      connecting = false
      Logger.info(TAG, "onServiceDisconnected:")
    }

  }

  private fun loadHabitList(callback: (() -> Unit)?) {
    if (!::activeHabitInfoList.isInitialized) {
      activeHabitInfoList = ArrayList()
    }
    if (!::inactiveHabitInfoList.isInitialized) {
      inactiveHabitInfoList = ArrayList()
    }
    if (!::allHabitInfoList.isInitialized) {
      allHabitInfoList = ArrayList()
    }

    var bundle: BaseBundle? = null
    bundle = try {
      // Fetched with SCENE_ID directly rather than sceneIds.
      cognitionManager?.getSceneMessage(MSG_ID_GET_HABIT_LIST, 2, SCENE_ID, null)
    } catch (e: Exception) {
      Logger.error(TAG, "get task list error: $e")
      null
    }
    // The caches are cleared under the class lock before the null check, so a failed fetch leaves
    // all three empty and skips notifyUpdate and the callback.
    synchronized(HMindManager::class.java) {
      activeHabitInfoList.clear()
      inactiveHabitInfoList.clear()
      allHabitInfoList.clear()
      if (bundle == null) {
        return
      }
      val activeList = ArrayList<HabitInfo>()
      val waitForConfirm = ArrayList<HabitInfo>()
      val waitForExecute = ArrayList<HabitInfo>()
      val allList = ArrayList<HabitInfo>()
      val string = bundle.getString("task")
      val unResolvedTaskJson = bundle.getString("unresolvedtask")
      // Both flags default to true when the bundle lacks them.
      canStart = bundle.getBoolean("can_start", true)
      permissionGranted = bundle.getBoolean("permission_granted", true)
      checkCtaState(canStart)
      Logger.info(TAG, "string $string")
      Logger.info(TAG, "unresolvedtaskJson $unResolvedTaskJson")
      Logger.info(TAG, "canStart $canStart")
      Logger.info(TAG, "permissionGranted $permissionGranted")
      try {
        var jsonArr = JSONArray(string)
        var len = jsonArr.length()
        for (index in 0 until len) {
          val json = jsonArr.getJSONObject(index)
          val info = HabitInfoParser.parse(json)
          Logger.info(TAG, "info $info")
          // Resolved tasks: state 1 goes to active and all, state 2 waits for execute; other
          // states are dropped.
          if (info.state == 1) {
            activeList.add(info)
            allList.add(info)
          }
          if (info.state == 2) {
            waitForExecute.add(info)
          }
        }
        jsonArr = JSONArray(unResolvedTaskJson)
        len = jsonArr.length()
        for (index in 0 until len) {
          val json = jsonArr.getJSONObject(index)
          val info = HabitInfoParser.parseUnresolved(json)
          Logger.info(TAG, "unresolved info $info")
          // Unresolved tasks with state 0 or 3 wait for confirmation and also go into all; others
          // are dropped.
          if (info.state == 0 || info.state == 3) {
            waitForConfirm.add(info)
            allList.add(info)
          }
        }
        if (activeList.size > 1) {
          // Each group is sorted newest first by lastUpdateTime.
          activeList.sortWith { o1: HabitInfo, o2: HabitInfo -> compareValues(o2.lastUpdateTime, o1.lastUpdateTime) }
        }
        if (waitForExecute.size > 1) {
          waitForExecute.sortWith { o1: HabitInfo, o2: HabitInfo -> compareValues(o2.lastUpdateTime, o1.lastUpdateTime) }
        }
        if (waitForConfirm.size > 1) {
          waitForConfirm.sortWith { o1: HabitInfo, o2: HabitInfo -> compareValues(o2.lastUpdateTime, o1.lastUpdateTime) }
        }
        // Final order: active = state 1 then state 2; inactive = unresolved 0/3; all = state 1,
        // then unresolved 0/3, then state 2. E.g. tasks A(1), B(2), C(unresolved 0) give active
        // [A, B] and all [A, C, B].
        activeHabitInfoList.addAll(activeList)
        activeHabitInfoList.addAll(waitForExecute)
        inactiveHabitInfoList.addAll(waitForConfirm)
        allHabitInfoList.addAll(allList)
        allHabitInfoList.addAll(waitForExecute)
      } catch (e: Exception) {
        e.printStackTrace()
        Logger.error(TAG, e.message)
      }
      notifyUpdate()
      // The callback runs on the executor thread while the class lock is held.
      if (null != callback) callback()
    }
  }

  private fun checkCtaState(canStart: Boolean) {
    // With consent, the allow-list is refreshed in the background; without it, the stored prompt
    // count paces the prompts.
    if (canStart) {
      BackgroundExecutor.execute {
        queryWhiteList()
      }
    } else if (context != null) {
      val state = PreferenceStore.getInt(context!!, SP_KEY_CTA_REQUEST_STATE, 0)
      val lastTime = PreferenceStore.getLong(context!!, SP_KEY_CTA_LAST_REQUEST_TIME, -1)
      val currentTime = Date().time
      Logger.info(TAG, "SP_KEY_CTA_REQUEST_STATE state ： $state")
      Logger.info(TAG, "SP_KEY_CTA_REQUEST_STATE lastTime ： $lastTime")
      Logger.info(TAG, "SP_KEY_CTA_REQUEST_STATE tagSet ： $tags")
      // Counts 0 to 2 prompt at most once per week, and only when the activity tag is registered
      // without the fragment tag; a lastTime of -1 lets the first prompt pass. A count of 3 never
      // prompts; 4 resets to 0 and prompts at once.
      if (state < 3) {
        if (!tags.contains("ConnectivityFragment")) {
          if (tags.contains("CirculateWorldActivity")) {
            if (currentTime - lastTime > SP_KEY_CTA_REQUEST_INTERVAL_ONE_WEEK) { //一周的毫秒值
              requestOnlyCta(state)
            }
          }
        }
      } else if (state != 3) {
        if (state == 4) {
          if (!tags.contains("ConnectivityFragment")) {
            if (tags.contains("CirculateWorldActivity")) {
              PreferenceStore.putInt(context!!, SP_KEY_CTA_REQUEST_STATE, 0)
              PreferenceStore.putLong(context!!, SP_KEY_CTA_LAST_REQUEST_TIME, -1)
              requestOnlyCta(0)
            }
          }
        }
      }
    }
  }

  private fun queryWhiteList() {
    // A null from isSupport or a missing manager is stored as false.
    saveWhiteListState(cognitionManager?.isSupport(2, SCENE_ID))
    Logger.info(TAG, "onServiceConnected : isInWhiteList $inWhiteListState")
  }

  val exposureTimeState: Long
    get() {
      if (exposureTime == -1L) {
        // This literal equals SP_KEP_EXPOSURE_TIME, so it reads what setExposureTime writes.
        exposureTime = PreferenceStore.getLong(context!!, "SP_KEP_EXPOSURE_TIME", 0)
      }
      return exposureTime
    }

  /**
   * If the list was never loaded, this starts a load and returns an empty list; the data arrives
   * later through onDataUpdate.
   */
  fun getInactiveHabitInfoList(): List<HabitInfo> {
    if (::inactiveHabitInfoList.isInitialized) {
      return inactiveHabitInfoList
    }
    updateHabitList()
    return ArrayList()
  }

  fun getPermissionGrantedState(): Boolean {
    return permissionGranted
  }

  fun init(context: Context, tag: String) {
    Logger.info(TAG, "init $tag  ${tags.size}")
    tags.add(tag)
    val appContext = context.applicationContext
    // A repeated init with the same application context only records the tag and, if connected,
    // re-checks consent and notifies listeners.
    if (this.context != null && this.context == appContext) {
      Logger.info(TAG, "init $tag  context has exist, return")
      if (connected) {
        checkCtaState(canStart)
        notifyUpdate()
      }
      return
    }
    // context must be set first: checkAccountChange, connectService and the observer all need it.
    // The refresh is queued so it runs once the connection succeeds.
    this.context = context.applicationContext
    checkAccountChange(this.context!!)
    connectService()
    pendingActions.add(refreshHabitListAction)
    settingObserver.register(SETTING_STATE)
  }

  fun onIdle() {
  }

  val isSettingOpen: Boolean
    get() {
      Logger.info(TAG, "isSettingOpen:")
      // With no context the setting is treated as open; a missing setting makes getInt throw
      // SettingNotFoundException, read as closed.
      return if (context == null) {
        true
      } else try {
        Settings.Secure.getInt(context!!.contentResolver, SETTING_STATE) == 1
      } catch (e: Exception) {
        Logger.error(TAG, "get '$SETTING_STATE' value ", e)
        false
      }
    }

  fun resetCtaState() {
    if (context != null) {
      // Count 4 takes effect on a later check with canStart false, which resets it to 0 and
      // prompts; checkCtaState(true) itself only refreshes the allow-list.
      PreferenceStore.putInt(context!!, SP_KEY_CTA_REQUEST_STATE, 4)
    }
    checkCtaState(true)
  }

  fun turnOnSetting() {
    changeSettingState(1)
  }

  val activeHabitInfoListOrLoad: List<HabitInfo>
    get() {
      if (::activeHabitInfoList.isInitialized) {
        // Returns the live cache, so callers see later clears and refills made by loadHabitList.
        return activeHabitInfoList
      }
      updateHabitList()
      return ArrayList()
    }

  fun getAllHabitInfoListOrLoad(): List<HabitInfo> {
    if (::allHabitInfoList.isInitialized) {
      return allHabitInfoList
    }
    updateHabitList()
    return ArrayList()
  }

  fun refreshHabitList(callback: (() -> Unit)?) {
    if (context != null) {
      updateHabitList(callback)
    }
  }

  @SuppressLint("UnspecifiedRegisterReceiverFlag", "WrongConstant")
  fun registerAccountReceiver() {
    // Guarded by the null checks, so at most one receiver is registered; any account change
    // triggers a list reload.
    if (accountReceiver == null && context != null) {
      accountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
          Logger.info(TAG, "Account has change! ${intent.action}")
          updateHabitList()
        }
      }
      val intentFilter = IntentFilter().apply {
        addAction("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")
        addAction("com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED")
      }
      context!!.registerReceiver(accountReceiver, intentFilter, Context.RECEIVER_EXPORTED)
    }
  }

  fun release(tag: String) {
    Logger.info(TAG, "release $tag  ${tags.size}")
    // Teardown happens only when the last tag is released; other tags keep the connection.
    tags.remove(tag)
    if (tags.isEmpty()) {
      Logger.info(TAG, "real release")
      BackgroundExecutor.execute { unlistenCognition() }
      settingObserver.unregister()
      handler.removeMessages(MSG_ON_ENABLE_CHANGED)
      handler.removeMessages(MSG_ON_DATA_CHANGED)
      unregisterAccountReceiver()
      // context is cleared after unregisterAccountReceiver because that call needs it.
      context = null
      connected = false
      whiteListCache = null
    }
  }

  fun removeListener(listener: HabitListener) {
    listeners.remove(listener)
  }

  fun requestCta() {
    if (context == null) {
      Logger.info(TAG, "requestCTA context is null")
      return
    }
    //连接中 回调等待
    if (!connected) {
      Logger.info(TAG, "requestCTA： connection is disconnect and not in connecting")
      pendingActions.add(requestCtaAction)
      if (!connecting) connectService()
      return
    }
    Logger.info(TAG, "requestCTA")
    BackgroundExecutor.execute { sendCtaRequest() }
  }

  fun requestOnlyCta(state: Int) {
    if (context == null) {
      Logger.info(TAG, "requestOnlyCTA context is null")
      return
    }
    // Not queued: the prompt is dropped when neither connected nor connecting.
    if (!connected && !connecting) {
      Logger.info(TAG, "requestOnlyCTA： connection is disconnect and not in connecting return")
      return
    }
    Logger.info(TAG, "requestOnlyCTA")
    BackgroundExecutor.execute { sendOnlyCta(state) }
  }

  fun requestPermission() {
    if (context == null) {
      Logger.info(TAG, "requestPermisson context is null")
      return
    }
    //连接中 回调等待
    if (!connected) {
      Logger.info(TAG, "requestPermisson： connection is disconnect and not in connecting")
      pendingActions.add(requestPermissionAction)
      if (!connecting) connectService()
      return
    }
    Logger.info(TAG, "requestPermisson")
    val lastTime = PreferenceStore.getLong(context!!, SP_KEP_REQUEST_PERMISSION_TIME, 0)
    val currentTime = Date().time
    Logger.info(TAG, "checkCTA：time $currentTime   lastTime $lastTime")
    // The time is stored before sending, so a failed send still waits a full interval unless
    // clearPermissionFlag zeroes it.
    if (currentTime - lastTime > SP_KEP_REQUEST_PERMISSION_INTERVAL) {
      PreferenceStore.putLong(context!!, SP_KEP_REQUEST_PERMISSION_TIME, currentTime)
      BackgroundExecutor.execute { sendPermissionRequest() }
    }
  }

  fun setExposureTime(exposureTime: Long) {
    if (context != null) {
      PreferenceStore.putLong(context!!, SP_KEP_EXPOSURE_TIME, exposureTime)
    }
    // Kept in memory even with no context, then listeners are told.
    this.exposureTime = exposureTime
    notifyUpdate()
  }

  fun setHabitInfoState(id: String, state: Int, callBack: ResultCallback) {
    val hit: HabitInfo? = synchronized(HMindManager::class.java) {
      // Only active and waiting-to-execute habits are searched; an unresolved id reports -1 at
      // once on the caller's thread.
      if (::activeHabitInfoList.isInitialized) activeHabitInfoList.firstOrNull { id == it.id } else null
    }
    if (hit == null) {
      Logger.info(TAG, "setHabitInfoState: not find habit Info")
      callBack.onResult(-1, "not find habit Info")
      return
    }
    BackgroundExecutor.execute {
      applyHabitState(id, state, hit, callBack)
    }
  }

  fun addListener(listener: HabitListener) {
    listeners.add(listener)
  }

  fun setHabitInfoStateInNotify(id: String, state: Int, isFromNewHabitList: Boolean, callBack: ResultCallback) {
    BackgroundExecutor.execute {
      applyStateInNotify(id, state, isFromNewHabitList, callBack)
    }
  }

  fun getAccountName(context: Context): String {
    val accounts = AccountManager.get(context).getAccountsByType("com.xiaomi")
    // The first account of the queried type, or "" when there is none.
    return if (accounts.isNotEmpty()) accounts[0].name else ""
  }

  fun unregisterAccountReceiver() {
    if (accountReceiver != null && context != null) {
      context!!.unregisterReceiver(accountReceiver)
      accountReceiver = null
    }
  }

  fun clearPermissionFlag() {
    Logger.info(TAG, "clearPermissionFlag:")
    if (context != null) {
      PreferenceStore.putLong(context!!, SP_KEP_REQUEST_PERMISSION_TIME, 0)
    }
  }

  fun turnOffSetting() {
    changeSettingState(0)
  }

  fun executeHabit(id: String, category: String): Int {
    Logger.info(TAG, "executeHabit: id $id category $category")
    val bundle = Bundle()
    // Runs synchronously on the caller's thread, unlike the other service calls.
    try {
      val taskJson = JSONObject().apply {
        put("task_id", id)
        put("category", category)
      }
      bundle.putString("task", taskJson.toString())
    } catch (e: JSONException) {
      e.printStackTrace()
      Logger.info(TAG, "executeHabit: json error: ${e.message}")
      return -1
    }
    var code = -1
    try {
      cognitionManager?.run {
        code = setSceneMessage(MSG_ID_EXECUTE_HABIT, 2, SCENE_ID, bundle)
      }
    } catch (e: Exception) {
      Logger.error(TAG, "execute task error: $e")
    }
    Logger.info(TAG, "setSceneMessage code $code")
    // Both branches return code, so -1 means no manager or a failure.
    return if (code == 0) {
      0
    } else {
      code
    }
  }

  companion object {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build one instance.
     */
    private val instanceLazy = lazy { HMindManager() }

    fun getInstance(): HMindManager {
      return instanceLazy.value
    }
  }

  /**
   * An ArrayList, so adding a listener twice delivers each event to it twice.
   */
  private val listeners = ArrayList<HabitListener>()
}

private const val TAG = "HMindManager"

private const val MSG_ON_DATA_CHANGED = 1

private const val MSG_ON_ENABLE_CHANGED = 2

private const val SCENE_ID = 1010

private const val MSG_ID_GET_HABIT_LIST = 1007

private const val MSG_ID_REQUEST_CTA = 1008

private const val MSG_ID_REQUEST_PERMISSION = 1009

private const val MSG_ID_EXECUTE_HABIT = 1011

private const val MSG_ID_SET_STATE = 1012

private const val HMIND_IS_IN_WHITE_LIST = "SP_KEY_IS_IN_WHITE_LIST"

private const val HMIND_WHITE_LIST_UPDATE_TIME = "SP_KEY_WHITE_LIST_UPDATE_TIME"

private const val SP_KEY_CTA_REQUEST_STATE = "SP_KEY_CTA_REQUEST_STATE"

private const val SP_KEY_CTA_LAST_REQUEST_TIME = "SP_KEY_CTA_LAST_REQUEST_TIME"

/**
 * One week in milliseconds, compared with the time since the last consent prompt.
 */
private const val SP_KEY_CTA_REQUEST_INTERVAL_ONE_WEEK = 604800000L

private const val SP_KEY_ACCOUNT_NAME = "SP_KEY_ACCOUNT_NAME"

private const val SP_KEP_REQUEST_PERMISSION_TIME = "SP_KEP_REQUEST_PERMISSION_TIME"

private const val SP_KEP_REQUEST_PERMISSION_INTERVAL = 2592000000L

private const val SP_KEP_EXPOSURE_TIME = "SP_KEP_EXPOSURE_TIME"

/**
 * The secure setting that SettingObserver watches and changeSettingState writes; 1 means open.
 */
private const val SETTING_STATE = "pref_key_connectivity_hyper_mind_state"

private const val ACTION_HYPER_MIND_STATE_CHANGED = "com.drariro.service.connectivity.HYPER_MIND_STATE_CHANGED_ON"
