package com.belsavik.mobilebenefits.activity;

/**
 * These stages enumerate the user interactions for the camera use case.
 */
enum CameraStage { camera, camera_review }
