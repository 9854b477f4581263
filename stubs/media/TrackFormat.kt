// Stand-in for the media player's track format.
package media

class TrackFormat
