package com.norbetra.speachrecorder.feature.main.profil

import android.content.Context
import android.content.pm.PackageManager

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.orhanobut.hawk.Hawk
import com.norbetra.domain.LogoutUseCase
import com.norbetra.network.data.User
import com.norbetra.repository.PlatformRepository
import com.norbetra.repository.UserRepository
import com.norbetra.speachrecorder.common.extension.getPlatformName

import kotlinx.coroutines.launch

import timber.log.Timber

class ProfilViewModel(
  private val context: Context,
  private val userRepository: UserRepository,
  private val platformRepository: PlatformRepository,
  private val logoutUseCase: LogoutUseCase
) : ViewModel(), LifecycleObserver, PlatformRepository by platformRepository {

  /**
   * UserLiveData
   *
   * Variable utilisé afin de récupérer le User connecté et de pouvoir l'utiliser dans l'activité.
   */
  var userLiveData: LiveData<User?> = userRepository.currentUserFlow.asLiveData()

  var plateformLiveData = MutableLiveData<String>()

  /**
   * IsAnonymous
   *
   * Permet de savoir si l'utilisateur est anonyme ou non
   */
  val isAnonymous: LiveData<Boolean> = userLiveData.map {
    // A missing user counts as not anonymous.
    it?.anonymous == true
  }

  /**
   * UserEmail
   *
   * Variable utilisé afin de récupérer l'e-mail de l'utilisateur connecté.
   */
  val userEmail: LiveData<String> = userLiveData.map {
    // A missing user or email yields an empty string, never null.
    it?.email ?: ""
  }
  /**
   * Recomputed from the package manager on every read.
   */
  val buildnumber: String
    get() = getBuildNumber()

  val version: String = "5.11.0"

  init {
    // Read once at construction from the stored "urlPlatform" value.
    plateformLiveData.value = Hawk.get<String>("urlPlatform").getPlatformName()
  }

  /**
   * Disconnect
   *
   * Permettant de déconecter l'utilisateur
   */
  fun disconnect() {
    // Runs in viewModelScope; the use case's last step (clearing the database) outlives it.
    viewModelScope.launch {
      logoutUseCase()
    }
  }

  /**
   * GetBuildNumber
   *
   * Permet de récupérer le versionCode de l'application
   */
  private fun getBuildNumber(): String {

    return try {
      val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
      pInfo.longVersionCode.toString()
    } catch (e: PackageManager.NameNotFoundException) {
      // An empty string is returned when the package info cannot be read.
      Timber.e(e, "Erreur lors de la récupération du buildnumber : ${e.message}")
      ""
    }
  }
}
