package net.bramevia.compaan.portal.networking.models

/** The backend's answer to an accepted call; the app reads only whether it succeeded. */
class AcceptCallResponse
