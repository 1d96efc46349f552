#!/bin/sh
# Installs what the build needs on a new machine: unzip, sqlite3, Debian's aapt, and the API 34 framework
# resources (trixie's android-framework-res; bookworm's is API 29 and lacks android:lStar).
set -e
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || ! command -v sqlite3 >/dev/null; then
  $SUDO apt-get update -qq
  $SUDO apt-get install -y -qq aapt unzip sqlite3 >/dev/null
fi
FR=/usr/share/android-framework-res/framework-res.apk
if ! dpkg-query -W -f='${Version}' android-framework-res 2>/dev/null | grep -q "^1:14"; then
  W=$(mktemp -d)
  URI=$(sed -n 's/^URIs: *//p' /etc/apt/sources.list.d/debian.sources | head -1)
  echo "deb $URI trixie main" > $W/trixie.list
  mkdir -p $W/lists/partial
  OPTS="-o Dir::Etc::sourcelist=$W/trixie.list -o Dir::Etc::sourceparts=/dev/null -o Dir::State::Lists=$W/lists"
  $SUDO apt-get $OPTS update -qq
  (cd $W && apt-get $OPTS download android-framework-res)
  $SUDO dpkg -i $W/android-framework-res_*.deb
  rm -rf $W
fi
